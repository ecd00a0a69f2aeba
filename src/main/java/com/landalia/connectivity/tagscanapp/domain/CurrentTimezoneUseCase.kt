/*
 * Passes time and time-zone requests straight through to the injected repository and adds no logic
 * of its own.
 */
package com.landalia.connectivity.tagscanapp.domain

import javax.inject.Inject

class CurrentTimezoneUseCase @Inject constructor(
    private val repository: CurrentTimezoneRepositoryContract
) {
    fun getCurrentTimezone() = repository.getTimeZone()
    fun getTime() = repository.getTime()
}
