/*
 * Turns one scanned peripheral into a typed device, and returns null when the peripheral does not
 * yield such a device.
 */
package com.landalia.connectivity.corescan.model

import com.landalia.connectivity.corescan.peripheral.PeripheralContract

interface DeviceParserContract<InputT: PeripheralContract<*, *>, OutputT : DeviceContract<InputT>> {
    fun parse(peripheral: InputT) : OutputT?
}
