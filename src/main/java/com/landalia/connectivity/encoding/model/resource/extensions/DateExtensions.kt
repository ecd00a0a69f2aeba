package com.landalia.connectivity.encoding.model.resource.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The literal 'Z' holds only because the formatter's zone is set to UTC below.
 */
private const val UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'"

/**
 * Formats epoch milliseconds as a UTC timestamp, e.g. 0 gives "1970-01-01T00:00:00Z".
 */
fun Long.asUtc(): String =
    SimpleDateFormat(UTC_PATTERN, Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(this))

fun Date.asUtc(): String = time.asUtc()
