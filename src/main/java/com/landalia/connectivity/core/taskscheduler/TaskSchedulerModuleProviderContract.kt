/*
 * Lists the dependencies the scheduler takes from a provider; in TaskSchedulerModuleProvider,
 * setAppContext must run before the other properties are read.
 */
package com.landalia.connectivity.core.taskscheduler

import android.content.Context
import com.landalia.connectivity.core.TaskManagerContract
import com.landalia.connectivity.core.utils.SystemUtils

interface TaskSchedulerModuleProviderContract {
	val schedulerDataSource: SchedulerDataProviderContract
	val systemUtils: SystemUtils
	val taskManager: TaskManagerContract
	val taskScheduler: TaskSchedulerContract
	fun setAppContext(context : Context)
	val appContext: Context
}
