/*
 * Binds the generic peripheral device scanner to the NFC types NfcScanner, NfcPeripheral,
 * NfcScanStopReason and NfcScannerConfiguration, and adds no behaviour of its own.
 */
package com.landalia.connectivity.nfcscan.model

import com.landalia.connectivity.corescan.PeripheralDeviceScanner
import com.landalia.connectivity.nfcscan.NfcScanner
import com.landalia.connectivity.nfcscan.NfcScannerConfiguration

/**
 * The internal constructor keeps creation inside this module; the factory and default
 * configuration go straight to the base scanner.
 */
class NfcDeviceScanner<
        Factory : NfcDeviceScanFactoryContract<Device, Mapper, DeviceConfig>,
        Device : NfcDevice,
        Mapper : NfcDeviceScannerMapperContract<DeviceConfig, Device>,
        DeviceConfig : NfcDeviceScannerConfigurationContract<Device>,
        > internal constructor(
    factory: Factory,
    defaultConfiguration: DeviceConfig,
) : PeripheralDeviceScanner<Factory, NfcScanner, NfcPeripheral, NfcScanStopReason, NfcScannerConfiguration, Device, DeviceConfig, Mapper>(
    factory,
    defaultConfiguration,
)
