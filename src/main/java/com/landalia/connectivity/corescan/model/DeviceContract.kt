/*
 * Describes a parsed device: when it was discovered, a string identifier, and the peripheral it
 * was built from.
 */
package com.landalia.connectivity.corescan.model

import com.landalia.connectivity.corescan.peripheral.PeripheralContract

interface DeviceContract<PeripheralT : PeripheralContract<*, *>> {
    val discoveryTimestamp: Long
    val identifier: String
    val peripheral: PeripheralT
}
