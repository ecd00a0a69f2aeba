/*
 * Keeps one in-memory chosen timezone and falls back to the device default until saveTimezone sets
 * one. It also gives the current time and every zone the runtime knows. Both repository contracts
 * are bound to this one scoped instance, so they share the choice.
 */
package com.landalia.connectivity.tagscanapp.data

import com.landalia.connectivity.tagscanapp.domain.CurrentTimezoneRepositoryContract
import com.landalia.connectivity.tagscanapp.domain.TimezoneRepositoryContract

import java.util.Calendar
import java.util.TimeZone

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TimezoneRepository @Inject constructor() : TimezoneRepositoryContract, CurrentTimezoneRepositoryContract {
    /**
     * Null until saveTimezone runs; it is not persisted and resets with the process.
     */
    private var currentTimezone: TimeZone? = null
    private fun getDeviceTimezone() = getDefaultTimezone()

    override fun getTimeZone(): TimeZone = currentTimezone ?: getDeviceTimezone()

    override fun getTime(): Long = Calendar.getInstance().timeInMillis

    /**
     * Rebuilt on every read, one TimeZone per available ID.
     */
    override val timezoneList: List<TimeZone> get() =
        TimeZone.getAvailableIDs().map { TimeZone.getTimeZone(it) }

    override fun saveTimezone(tz: TimeZone) {
        currentTimezone = tz
    }

    private fun getDefaultTimezone(): TimeZone {
        return Calendar.getInstance().timeZone
    }
}
