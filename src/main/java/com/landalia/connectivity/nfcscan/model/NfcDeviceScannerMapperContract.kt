package com.landalia.connectivity.nfcscan.model

import com.landalia.connectivity.corescan.model.PeripheralDeviceScannerConfigurationMapperContract
import com.landalia.connectivity.nfcscan.NfcScannerConfiguration

/**
 * This is the mapper to map device configuration for scanner to internal scanner configuration.
 *
 * @param DeviceConfig Type of provided [NfcDeviceScannerConfigurationContract]
 * @param Device Type of provided [NfcDevice]
 */
interface NfcDeviceScannerMapperContract<DeviceConfig : NfcDeviceScannerConfigurationContract<Device>, Device : NfcDevice> :
    PeripheralDeviceScannerConfigurationMapperContract<DeviceConfig, NfcScannerConfiguration>
