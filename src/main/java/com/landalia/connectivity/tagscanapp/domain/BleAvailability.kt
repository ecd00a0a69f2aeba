/*
 * Events for Bluetooth and location availability, each carrying whether that service is now
 * enabled.
 */
package com.landalia.connectivity.tagscanapp.domain

sealed class BleAvailability(open val enabled: Boolean) {

    data class Ble(override val enabled: Boolean) : BleAvailability(enabled)
    data class Location(override val enabled: Boolean) : BleAvailability(enabled)
}
