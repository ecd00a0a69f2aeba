package com.landalia.connectivity.hiltiscan.model.ble.communication

import java.util.TimeZone

/**
 * Success result carrying the tag's read-back time and zone, printed as TIME_UPDATED.
 */
class TimeUpdated(timestamp: Long, timezone: TimeZone) : LandaliaBleSensorTagResponseSuccess(timestamp, timezone) {
    override fun toString(): String = "TIME_UPDATED"
}
