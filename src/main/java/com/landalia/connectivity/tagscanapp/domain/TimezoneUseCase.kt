package com.landalia.connectivity.tagscanapp.domain

import java.util.TimeZone

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class TimezoneUseCase @Inject constructor(
    private val timezoneRepository: TimezoneRepositoryContract,
    private val dispatcher: CoroutineDispatcher
) {

    suspend fun getTimezoneList(): List<TimeZone> = withContext(dispatcher) {
        // Two zones with offset 3600000 and DST 3600000 give the same key, so the later one is
        // dropped and list order decides which name survives.
        timezoneRepository.timezoneList.distinctBy {
            /*
           * Time zones with the same raw offset and the same DST savings
           * are treated as duplicates; only the first one is kept.
           * */
            (it.rawOffset to it.dstSavings)
        }

    }

    fun saveTimezone(tz: TimeZone) {
        timezoneRepository.saveTimezone(tz)
    }
}
