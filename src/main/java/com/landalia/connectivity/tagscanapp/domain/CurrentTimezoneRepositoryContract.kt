/*
 * Supplies the current time and time zone to the domain code, so callers need not know their
 * source.
 */
package com.landalia.connectivity.tagscanapp.domain

import java.util.TimeZone

interface CurrentTimezoneRepositoryContract {

    fun getTime(): Long
    fun getTimeZone(): TimeZone
}
