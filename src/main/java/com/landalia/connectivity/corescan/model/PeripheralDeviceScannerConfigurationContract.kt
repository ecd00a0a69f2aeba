/*
 * Adds to a scanner configuration the set of device classes to look for; these match the class
 * parameter that createParser takes.
 */
package com.landalia.connectivity.corescan.model

import com.landalia.connectivity.corescan.ConfigurationBuilderContract
import com.landalia.connectivity.corescan.ScannerConfigurationContract

interface PeripheralDeviceScannerConfigurationContract<Device : DeviceContract<*>> :
    ScannerConfigurationContract<ConfigurationBuilderContract> {
    val deviceTypes: Set<Class<out Device>>
}
