/*
 * Converts a java.util.TimeZone into the view's Timezone model and back. map takes the zone's
 * offset at the current moment in minutes and formats it as a "GMT±hh:mm" label, while mapTo
 * rebuilds the zone from its id alone.
 */
package com.landalia.connectivity.tagscanapp.view.mapper

import com.landalia.connectivity.tagscanapp.view.model.Timezone
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

private const val MINUTES_IN_HOUR = 60
private const val SIGN_COUNT = 2

object TimezoneMapper {

    fun map(timezone: TimeZone): Timezone {
        val currentOffsetInMinutes = getCurrentOffsetInMinutes(timezone)
        val utcOffsetString = createUtcOffsetString(currentOffsetInMinutes)
        return Timezone(utcOffsetString, currentOffsetInMinutes, timezone.id)
    }

    fun mapTo(timezone: Timezone): TimeZone {
        return TimeZone.getTimeZone(timezone.id)
    }

    private fun getCurrentOffsetInMinutes(timezone: TimeZone): Long {
        var offset = TimeUnit.MILLISECONDS.toMinutes(timezone.rawOffset.toLong())
        // DST savings count only while now falls in daylight time: a 60-minute raw offset with 60
        // minutes of savings yields 120 in summer and 60 otherwise.
        if (timezone.useDaylightTime() && timezone.inDaylightTime(Date())) {
            offset += TimeUnit.MILLISECONDS.toMinutes(timezone.dstSavings.toLong())
        }

        return offset
    }

    // Formats the offset as "GMT+hh:mm" / "GMT-hh:mm"
    private fun createUtcOffsetString(offsetInMinutes: Long): String {

        var minutes = offsetInMinutes
        val sign = if (minutes < 0) '-' else '+'
        minutes = Math.abs(minutes)

        val builder = StringBuilder(9)
        builder.append("GMT")
        builder.append(sign)

        // The sign was split off above, so both parts are non-negative: -330 minutes becomes 330,
        // giving hours 5 and minutes 30, printed as "GMT-05:30".
        appendNumber(builder, SIGN_COUNT, minutes / MINUTES_IN_HOUR)
        builder.append(':')
        appendNumber(builder, SIGN_COUNT, minutes % MINUTES_IN_HOUR)
        return builder.toString()
    }

    private fun appendNumber(builder: StringBuilder, count: Int, value: Long) {
        val string = value.toString()
        val zeroes = count - string.length
        if (zeroes > 0) {
            for (i in 0 until zeroes) {
                builder.append('0')
            }
        }

        builder.append(string)
    }
}
