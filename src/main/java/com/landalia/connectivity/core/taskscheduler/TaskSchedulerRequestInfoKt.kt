/*
 * Converts a TaskSchedulerRequestInfo to JSON text and back through Gson, creating a new Gson
 * instance for each call.
 */
@file:JvmName("TaskSchedulerRequestInfoKt")

package com.landalia.connectivity.core.taskscheduler

import com.google.gson.Gson

internal fun TaskSchedulerRequestInfo.toJSON(): String {
    val gson = Gson()
    return gson.toJson(this)
}

internal fun fromJSON(jsonData: String): TaskSchedulerRequestInfo {
    val gson = Gson()
    return gson.fromJson(jsonData, TaskSchedulerRequestInfo::class.java)
}
