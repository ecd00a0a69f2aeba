package com.landalia.connectivity.hiltiscan.model.ble.communication

import java.util.TimeZone

/**
 * Success response with already activated status.
 * @property timestamp device UTC absolute time in milliseconds
 * @property timezone device time zone
 */
class AlreadyActivated(timestamp: Long, timezone: TimeZone) : LandaliaBleSensorTagResponseSuccess(timestamp = timestamp, timezone = timezone) {
    /**@suppress*/
    override fun toString(): String {
        // Prints a fixed status name only, distinguishing it from ACTIVATED in logs without
        // showing the time fields.
        return "ALREADY_ACTIVATED"
    }
}
