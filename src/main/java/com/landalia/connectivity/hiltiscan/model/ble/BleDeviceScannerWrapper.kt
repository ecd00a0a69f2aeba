package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.BleScanner
import com.landalia.connectivity.blescan.BleScannerConfiguration
import com.landalia.connectivity.blescan.model.BleDevice
import com.landalia.connectivity.blescan.model.BleDeviceScanFactoryContract
import com.landalia.connectivity.blescan.model.BleDeviceScanner
import com.landalia.connectivity.blescan.model.BleDeviceScannerConfigurationContract
import com.landalia.connectivity.blescan.model.BleDeviceScannerMapperContract
import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.blescan.model.BleScanStopReason
import com.landalia.connectivity.hiltiscan.CompoundScannerStartFailReason
import com.landalia.connectivity.hiltiscan.PeripheralDeviceScannerWrapper
import com.landalia.connectivity.hiltiscan.ScannerCallback
import com.landalia.connectivity.hiltiscan.ScannerStopReason
import com.landalia.connectivity.hiltiscan.ScannerType

/**
 * Device scanner class for LandaliaSDK which | Wrapper for the [BleDeviceScanner] allows us to connect
 * [BleScanner], [BleDeviceScanFactoryContract] and [BleScannerConfiguration] and send the start of scaner
 *
 * @param Factory device factory generic type as [BleDeviceScanFactoryContract]
 * @param Device peripheral device generic type as [BleDevice]
 * @param Mapper mapper device type as [BleDeviceScannerMapperContract]
 * @param DeviceConfig device configuration type as [BleDeviceScannerConfigurationContract]
 * @param factory object which is factory object for the BLE device scanning
 * @param config configuarion object for the BLE device scanning
 * @param scannerCallback callback functions which is connected to scanner process
 */
internal class BleDeviceScannerWrapper<Factory: BleDeviceScanFactoryContract<Device, Mapper, DeviceConfig>,
        Device: BleDevice,
        Mapper: BleDeviceScannerMapperContract<DeviceConfig, Device>,
        DeviceConfig : BleDeviceScannerConfigurationContract<Device>>(
        factory: Factory,
        config: DeviceConfig,
        scannerCallback: ScannerCallback<CompoundScannerStartFailReason, ScannerStopReason>
    ) : PeripheralDeviceScannerWrapper<
        BleDeviceScanner<Factory, Device, Mapper, DeviceConfig>,
        Factory, BleScanner, BlePeripheral, BleScanStopReason,
        BleScannerConfiguration, Device, DeviceConfig, Mapper>(BleDeviceScanner(factory, config),
    ScannerType.BLE, scannerCallback) {

    /**
     * Maps generic type of the [BleScanStopReason] to our generic reason [ScannerStopReason]
     *
     * @param reason reason enum type from [BleScanStopReason]
     *
     * @return enum type of [ScannerStopReason]
     */
    override fun mapStopScanReason(reason: BleScanStopReason): ScannerStopReason {
        // The when is exhaustive over the enum with no else branch, so adding a BleScanStopReason
        // value stops this from compiling until it is mapped here.
        return when (reason) {
            BleScanStopReason.USER_STOPPED -> ScannerStopReason.USER_STOPPED
            BleScanStopReason.TIMEOUT -> ScannerStopReason.TIMEOUT
            BleScanStopReason.LOCATION_PERMISSION_NOT_GRANTED -> ScannerStopReason.LOCATION_PERMISSION_NOT_GRANTED
            BleScanStopReason.LOCATION_DISABLED -> ScannerStopReason.LOCATION_DISABLED
            BleScanStopReason.BLUETOOTH_DISABLED -> ScannerStopReason.BLUETOOTH_DISABLED
            // The internal error is renamed to the Bluetooth-specific reason so it can be told
            // apart from errors of other scanner types sharing ScannerStopReason.
            BleScanStopReason.INTERNAL_SCANNER_ERROR -> ScannerStopReason.BLUETOOTH_INTERNAL_SCANNER_ERROR
        }
    }
}
