/*
 * Stores each scheduled request as a JSON string in a private SharedPreferences file, keyed by its
 * requestUniqueId. Adding under an existing id overwrites it. isScheduled only means that info is
 * stored, not that an alarm is armed.
 */
package com.landalia.connectivity.core.taskscheduler

import android.content.Context
import android.content.SharedPreferences

/**
 * Default implementation of [SchedulerDataProviderContract].
 * Persist data about scheduler
 *
 * @param applicationContext - application context
 */
class SchedulerDataProvider(
    applicationContext: Context
) :
    SchedulerDataProviderContract {

    /**
     * Every entry in this file is expected to be a request JSON string, because getAllRequestInfo
     * casts each value to String.
     */
    private val prefs: SharedPreferences =
        applicationContext.applicationContext.getSharedPreferences(
            PREFS_PROVIDER_NAME,
            Context.MODE_PRIVATE
        )

    override fun isScheduled(requestUniqueId: String): Boolean {
        return getRequestInfo(requestUniqueId) != null
    }

    override fun addRequestInfo(requestInfo: TaskSchedulerRequestInfo) {
        // apply() writes in the background without a result, while removeRequestInfo uses commit()
        // to return whether the write succeeded.
        prefs.edit().putString(requestInfo.requestUniqueId, requestInfo.toJSON())
            .apply()
    }

    override fun getRequestInfo(requestUniqueId: String): TaskSchedulerRequestInfo? {
        return prefs.getString(requestUniqueId, null)?.let { json ->
            fromJSON(json)
        }
    }

    override fun removeRequestInfo(requestUniqueId: String): Boolean {
        return prefs.edit().remove(requestUniqueId).commit()
    }

    override fun getAllRequestInfo(): List<TaskSchedulerRequestInfo> {
        return prefs.all.values.map { value ->
            fromJSON(value as String)
        }
    }

    companion object {
        private const val PREFS_PROVIDER_NAME = "SchedulerDataProvider"
    }

}
