/*
 * Supplies the list of available time zones and stores the chosen one.
 */
package com.landalia.connectivity.tagscanapp.domain

import java.util.TimeZone

interface TimezoneRepositoryContract {
    val timezoneList: List<TimeZone>

    fun saveTimezone(tz: TimeZone)
}
