/*
 * Translates between UTC offsets in minutes, their display strings and a compact numeric code. A
 * single fixed map, keyed by minutes east of UTC, is the source for every lookup.
 * getOffsetFromTimezone turns a TimeZone into the minute key. That key can then be passed to
 * getUtcTimeOffset. getUtcTimeOffsetByEnumValue goes the other way, from a code back to a display
 * string. Any offset or code not in the map yields DEFAULT_OFFSET instead of failing.
 */
package com.landalia.connectivity.hiltiscan.model.ble

import java.util.Calendar
import java.util.TimeZone

object UtcTimeOffsetProvider {

    /**
     * Fallback for any offset or code not in the map; its code 255 lies outside the 1..38 range of
     * the mapped entries.
     */
    private val DEFAULT_OFFSET = UtcTimeOffset("GMT 00:00", 255)
    /**
     * Codes rise by one with each key in ascending order, so -720 maps to 1 and 840 maps to 38.
     */
    private val utcTimezoneOffsetList: Map<Int, UtcTimeOffset> = mapOf(
        -720 to UtcTimeOffset("GMT-12:00", 1),
        -660 to UtcTimeOffset("GMT-11:00", 2),
        -600 to UtcTimeOffset("GMT-10:00", 3),
        -570 to UtcTimeOffset("GMT-9:30", 4),
        -540 to UtcTimeOffset("GMT-09:00", 5),
        -480 to UtcTimeOffset("GMT-08:00", 6),
        -420 to UtcTimeOffset("GMT-07:00", 7),
        -360 to UtcTimeOffset("GMT-06:00", 8),
        -300 to UtcTimeOffset("GMT-05:00", 9),
        -240 to UtcTimeOffset("GMT-04:00", 10),
        -210 to UtcTimeOffset("GMT-03:30", 11),
        -180 to UtcTimeOffset("GMT-03:00", 12),
        -120 to UtcTimeOffset("GMT-02:00", 13),
        -60 to UtcTimeOffset("GMT-01:00", 14),
        0 to UtcTimeOffset("GMT+00:00", 15),
        60 to UtcTimeOffset("GMT+01:00", 16),
        120 to UtcTimeOffset("GMT+02:00", 17),
        180 to UtcTimeOffset("GMT+03:00", 18),
        210 to UtcTimeOffset("GMT+03:30", 19),
        240 to UtcTimeOffset("GMT+04:00", 20),
        270 to UtcTimeOffset("GMT+04:30", 21),
        300 to UtcTimeOffset("GMT+05:00", 22),
        330 to UtcTimeOffset("GMT+05:30", 23),
        345 to UtcTimeOffset("GMT+05:45", 24),
        360 to UtcTimeOffset("GMT+06:00", 25),
        390 to UtcTimeOffset("GMT+06:30", 26),
        420 to UtcTimeOffset("GMT+07:00", 27),
        480 to UtcTimeOffset("GMT+08:00", 28),
        525 to UtcTimeOffset("GMT+08:45", 29),
        540 to UtcTimeOffset("GMT+09:00", 30),
        570 to UtcTimeOffset("GMT+09:30", 31),
        600 to UtcTimeOffset("GMT+10:00", 32),
        630 to UtcTimeOffset("GMT+10:30", 33),
        660 to UtcTimeOffset("GMT+11:00", 34),
        720 to UtcTimeOffset("GMT+12:00", 35),
        765 to UtcTimeOffset("GMT+12:45", 36),
        780 to UtcTimeOffset("GMT+13:00", 37),
        840 to UtcTimeOffset("GMT+14:00", 38),
    )

    fun getUtcTimeOffsetList(): Map<Int, UtcTimeOffset> {
        return utcTimezoneOffsetList
    }

    /**
     * Only exact minute keys match. For example, 45 is not a key, so it returns the default with
     * code 255.
     */
    fun getUtcTimeOffset(offset: Int): UtcTimeOffset {
        return utcTimezoneOffsetList[offset] ?: DEFAULT_OFFSET
    }

    /**
     * Scans the map values in order for the first entry with this code. An unknown code such as 99
     * returns the default string.
     */
    fun getUtcTimeOffsetByEnumValue(value: Int): String {
        return utcTimezoneOffsetList.values.firstOrNull { it.value == value }?.offsetString ?: DEFAULT_OFFSET.offsetString
    }

    /**
     * Adds the zone and daylight-saving offsets in milliseconds for the current instant, then
     * divides by 60000 to get minutes. For example, a zone at +5:30 with no DST gives 19800000 /
     * 60000 = 330, which getUtcTimeOffset maps to code 23. The result depends on whether DST
     * applies at the moment of the call.
     */
    fun getOffsetFromTimezone(tz: TimeZone): Int {
        val cal: Calendar = Calendar.getInstance()
        cal.timeZone = tz
        var offsetInMillis: Int = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)
        return offsetInMillis / 60000
    }
}
