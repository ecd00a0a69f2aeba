package com.landalia.connectivity.hiltiscan.model.ble.communication

import java.util.TimeZone

/**
 * Success response with activated status.
 * @property timestamp device UTC absolute time (in milliseconds precision)
 * @property timezone device time zone
 */
class Activated(timestamp: Long, timezone: TimeZone) : LandaliaBleSensorTagResponseSuccess(timestamp = timestamp, timezone = timezone) {
    /**@suppress*/
    override fun toString(): String {
        // Prints a fixed status name only; timestamp and timezone do not appear in the text.
        return "ACTIVATED"
    }
}
