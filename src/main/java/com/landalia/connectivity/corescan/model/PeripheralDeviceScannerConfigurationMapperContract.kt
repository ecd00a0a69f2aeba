/*
 * Converts a device-level scan configuration, which names device classes, into the
 * peripheral-level configuration that a peripheral scanner accepts.
 */
package com.landalia.connectivity.corescan.model

import com.landalia.connectivity.corescan.peripheral.PeripheralScannerConfigurationContract

interface PeripheralDeviceScannerConfigurationMapperContract<
        DeviceConfig : PeripheralDeviceScannerConfigurationContract<*>,
        PeripheralConfig : PeripheralScannerConfigurationContract> {

    fun map(configuration: DeviceConfig): PeripheralConfig
}
