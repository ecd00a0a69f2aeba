/*
 * Adapts the generic NFC device scanner to the shared peripheral scanner wrapper. The constructor
 * builds an NfcDeviceScanner from the given factory and default configuration, then passes it up
 * with ScannerType.NFC and the caller's callback. The only behaviour added here is translating
 * NFC-specific stop reasons into the shared ScannerStopReason.
 */
package com.landalia.connectivity.hiltiscan.model.nfc

import com.landalia.connectivity.hiltiscan.CompoundScannerStartFailReason
import com.landalia.connectivity.hiltiscan.PeripheralDeviceScannerWrapper
import com.landalia.connectivity.hiltiscan.ScannerCallback
import com.landalia.connectivity.hiltiscan.ScannerStopReason
import com.landalia.connectivity.hiltiscan.ScannerType
import com.landalia.connectivity.nfcscan.NfcScanner
import com.landalia.connectivity.nfcscan.NfcScannerConfiguration
import com.landalia.connectivity.nfcscan.model.NfcDevice
import com.landalia.connectivity.nfcscan.model.NfcDeviceScanFactoryContract
import com.landalia.connectivity.nfcscan.model.NfcDeviceScanner
import com.landalia.connectivity.nfcscan.model.NfcDeviceScannerConfigurationContract
import com.landalia.connectivity.nfcscan.model.NfcDeviceScannerMapperContract
import com.landalia.connectivity.nfcscan.model.NfcPeripheral
import com.landalia.connectivity.nfcscan.model.NfcScanStopReason

/**
 * The where clauses tie the four type parameters together, so the factory, mapper and
 * configuration all agree on the same Device type.
 */
internal class NfcDeviceScannerWrapper<
        Factory,
        Device,
        Mapper,
        DeviceConfig> constructor(
    factory: Factory,
    config: DeviceConfig,
    scannerCallback: ScannerCallback<CompoundScannerStartFailReason, ScannerStopReason>
) : PeripheralDeviceScannerWrapper<
    NfcDeviceScanner<Factory, Device, Mapper, DeviceConfig>,
    Factory,
    NfcScanner,
    NfcPeripheral,
    NfcScanStopReason,
    NfcScannerConfiguration,
    Device,
    DeviceConfig,
    Mapper>(
        peripheralDeviceScanner = NfcDeviceScanner(
            factory = factory,
            defaultConfiguration = config
        ),
        scannerType = ScannerType.NFC,
        scannerCallback = scannerCallback,
    ) where Factory : NfcDeviceScanFactoryContract<Device, Mapper, DeviceConfig>,
            Device : NfcDevice,
            Mapper : NfcDeviceScannerMapperContract<DeviceConfig, Device>,
            DeviceConfig : NfcDeviceScannerConfigurationContract<Device> {
    /**
     * The when has no else branch, so it must cover every NfcScanStopReason. Each reason maps to
     * its same-named shared reason, except the internal error, which gains the NFC_ prefix.
     */
    override fun mapStopScanReason(reason: NfcScanStopReason): ScannerStopReason =
        when (reason) {
            NfcScanStopReason.USER_STOPPED -> ScannerStopReason.USER_STOPPED
            NfcScanStopReason.TIMEOUT -> ScannerStopReason.TIMEOUT
            NfcScanStopReason.NFC_DISABLED -> ScannerStopReason.NFC_DISABLED
            NfcScanStopReason.INTERNAL_SCANNER_ERROR -> ScannerStopReason.NFC_INTERNAL_SCANNER_ERROR
        }
}
