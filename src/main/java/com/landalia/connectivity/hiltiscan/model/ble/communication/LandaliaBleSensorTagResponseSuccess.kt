/*
 * Base for success data, holding a timestamp and a timezone.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

import java.util.TimeZone

sealed class LandaliaBleSensorTagResponseSuccess(val timestamp: Long, val timezone: TimeZone)
