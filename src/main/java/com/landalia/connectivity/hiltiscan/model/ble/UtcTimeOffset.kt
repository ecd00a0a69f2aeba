/*
 * Pairs the display string of a UTC offset with the numeric code that UtcTimeOffsetProvider maps
 * it to.
 */
package com.landalia.connectivity.hiltiscan.model.ble

data class UtcTimeOffset(val offsetString: String, val value: Int)
