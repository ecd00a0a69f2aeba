/*
 * Converts between epoch milliseconds and UTC timestamp strings, both defaulting to the same
 * pattern, so getUtcTs(0) gives "1970-01-01T00:00:00Z".
 */
package com.landalia.connectivity.sharedtest

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun getUtcTs(timeInMillis: Long, pattern: String = "yyyy-MM-dd'T'HH:mm:ss'Z'"): String {
    // A new formatter is built per call, as SimpleDateFormat is not thread-safe.
    val sdf = SimpleDateFormat(pattern, Locale.getDefault())
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    return sdf.format(Date(timeInMillis))
}

fun getTimeFromDate(dateTime: String, pattern: String = "yyyy-MM-dd'T'HH:mm:ss'Z'"): Long {
    val sdf = SimpleDateFormat(pattern, Locale.getDefault())
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    // Unparseable input yields 0, the same as the epoch itself.
    return try {
        sdf.parse(dateTime)?.time ?: 0
    } catch (e: Exception) {
        0
    }
}
