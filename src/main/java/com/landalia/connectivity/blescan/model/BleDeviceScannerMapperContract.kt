/*
 * Binds the generic configuration mapper contract to a BLE device configuration type and
 * BleScannerConfiguration, with the device type tied to the configuration.
 */
package com.landalia.connectivity.blescan.model

import com.landalia.connectivity.blescan.BleScannerConfiguration
import com.landalia.connectivity.corescan.model.PeripheralDeviceScannerConfigurationMapperContract

interface BleDeviceScannerMapperContract<DeviceConfig:BleDeviceScannerConfigurationContract<Device>, Device:BleDevice> :
    PeripheralDeviceScannerConfigurationMapperContract<DeviceConfig, BleScannerConfiguration>
