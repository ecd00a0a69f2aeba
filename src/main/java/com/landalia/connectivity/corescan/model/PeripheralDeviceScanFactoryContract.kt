/*
 * Creates the pieces of a device scan: a peripheral scanner, a configuration mapper, and a parser
 * for each requested device class.
 */
package com.landalia.connectivity.corescan.model

import com.landalia.connectivity.corescan.peripheral.PeripheralContract
import com.landalia.connectivity.corescan.peripheral.PeripheralScannerContract

interface PeripheralDeviceScanFactoryContract<
        Scanner : PeripheralScannerContract<Peripheral, *, *>,
        Peripheral : PeripheralContract<*, *>,
        Device : DeviceContract<Peripheral>,
        Mapper : PeripheralDeviceScannerConfigurationMapperContract<*, *>> {

    fun createScanner(): Scanner
    /**
     * The result is nullable, so callers must handle a device class for which no parser is
     * returned.
     */
    fun createParser(type: Class<out Device>): DeviceParserContract<Peripheral, out Device>?
    fun createMapper(): Mapper
}
