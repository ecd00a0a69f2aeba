/*
 * Schedules repeating requests by unique id through three linked records: a stored request record
 * in the data provider, an alarm set through SchedulerBroadcastReceiver, and a unique one-time
 * WorkManager job named after the id. schedule writes all three, cancel removes all three, and
 * update rewrites the record and the alarm. isSchedulerEnabled and verify read the alarm, the
 * force-stop state and the stored record to judge whether a request is live. One instance is kept
 * in the companion object.
 */
package com.landalia.connectivity.core.taskscheduler

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.PowerManager
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.landalia.connectivity.core.Task
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.core.utils.SystemUtils

/**
 * [TaskScheduler] is used to schedule tasks. Each request is stored, backed by an alarm and
 * enqueued as unique work.
 *
 * [isDeviceIdleMode] - api 23> [PowerManager.isDeviceIdleMode] it's used to determine when device
 * switches into doze mode.
 */
@Suppress("TooManyFunctions")
class TaskScheduler private constructor(
	private val context: Context,
	moduleProvider: TaskSchedulerModuleProviderContract = TaskSchedulerModuleProvider
) : TaskSchedulerContract {
	/**
	 * Lazy, so the provider is first read after init has called setAppContext;
	 * TaskSchedulerModuleProvider throws if these are built before a context is set.
	 */
	private val systemUtils: SystemUtils by lazy { moduleProvider.systemUtils }
	private val schedulerDataProvider: SchedulerDataProviderContract by lazy { moduleProvider.schedulerDataSource }

	/**
	 * This runs once per instance, so the doze receiver is registered again only after
	 * clearInstance lets a new instance be built.
	 */
	init {
		moduleProvider.setAppContext(context)
		registerIdleModeChangedBroadcast()
	}

	override fun schedule(
		requestUniqueId: String,
		intervalInMinutes: Int,
		vararg tasks: Class<out Task<*>>
	) {
		if (requestUniqueId.isNullOrEmpty()) {
			throw IllegalArgumentException("Request id can't be empty!")
		}

		// A request counts as scheduled only when alarm, stored record and force-stop state all
		// agree, so a record whose alarm the OS dropped can be scheduled again without throwing.
		if (isSchedulerEnabled(requestUniqueId)) {
			throw IllegalStateException("Request with id {$requestUniqueId} is already scheduled!")
		}
		Logger.log(
			Category.INFO,
			"SchedulerBroadcastReceiver",
			"schedule, is app whitelisted ${systemUtils.isAppIgnoresBatteryOptimizations()}"
		)

		// Intervals below SCHEDULER_DEFAULT_INTERVAL are raised to it: 5 becomes 9, 15 stays 15;
		// the worker data below gets the same clamped value.
		setAlarmAndSaveToStorage(
			requestUniqueId, if (intervalInMinutes < SCHEDULER_DEFAULT_INTERVAL) SCHEDULER_DEFAULT_INTERVAL
			else intervalInMinutes, convertTasksToNamesArray(*tasks)
		)

		// These keys carry the task class names, the id and the clamped interval into
		// TaskSchedulerWorker's input data.
		val workRequest = OneTimeWorkRequestBuilder<TaskSchedulerWorker>().setInputData(
			Data.Builder().putStringArray("task_class_list", convertTasksToNamesArray(*tasks))
				.putString("task_request_id", requestUniqueId).putInt(
					"task_scheduler_interval", if (intervalInMinutes < SCHEDULER_DEFAULT_INTERVAL) SCHEDULER_DEFAULT_INTERVAL
					else intervalInMinutes
				).build()
		).build()

		// With REPLACE, a job already enqueued under this id is cancelled and replaced by this
		// one.
		WorkManager.getInstance(context)
			.enqueueUniqueWork(requestUniqueId, ExistingWorkPolicy.REPLACE, workRequest)
	}

	override fun cancel(requestUniqueId: String) {
		Logger.log(
			Category.INFO,
			"SchedulerBroadcastReceiver",
			"cancel scheduler request {$requestUniqueId}"
		)
		// Existence is not checked first, so cancelling an unknown id still logs and runs each
		// removal step.
		SchedulerBroadcastReceiver.cancelAlarm(
			context, SchedulerBroadcastReceiver.getPendingIntent(context, requestUniqueId),
			requestUniqueId
		)
		schedulerDataProvider.removeRequestInfo(requestUniqueId)
		WorkManager.getInstance(context).cancelUniqueWork(requestUniqueId)
	}

	override fun verify(requestUniqueId: String): SchedulerError {
		return if (schedulerDataProvider.isScheduled(requestUniqueId)) {
			// The first matching branch wins: a missing alarm is reported before force-stop, and
			// NONE comes back only when the alarm is set, the app wasn't force stopped and it is
			// exempt from battery optimizations.
			when {
				!SchedulerBroadcastReceiver.isAlarmRequestScheduled(context, requestUniqueId) -> {
					Logger.log(
						Category.INFO,
						"SchedulerBroadcastReceiver",
						"alarm is canceled by OS"
					)
					SchedulerError.ERROR_SYSTEM_CANCELED
				}
				SchedulerBroadcastReceiver.isForceStopped(context) -> {
					Logger.log(Category.INFO, "SchedulerBroadcastReceiver", "app was force stopped")
					SchedulerError.ERROR_SYSTEM_CANCELED
				}
				systemUtils.isAppIgnoresBatteryOptimizations() -> {
					SchedulerError.NONE
				}
				else -> {
					SchedulerError.ERROR_DISABLED_IN_DOZE
				}
			}
		} else {
			// No error. Alarm wasn't scheduled
			SchedulerError.NONE
		}
	}

	/**
	 * The && chain stops at the first false, so storage is read only when the alarm exists and the
	 * app wasn't force stopped.
	 */
	override fun isSchedulerEnabled(requestUniqueId: String): Boolean {
		return SchedulerBroadcastReceiver.isAlarmRequestScheduled(context, requestUniqueId)
				&& !SchedulerBroadcastReceiver.isForceStopped(context)
				&& schedulerDataProvider.isScheduled(requestUniqueId)
	}

	override fun update(
		requestUniqueId: String,
		intervalInMinutes: Int,
		vararg tasks: Class<out Task<*>>
	) {
		Logger.log(
			Category.INFO,
			"SchedulerBroadcastReceiver",
			"update scheduler request $requestUniqueId with new interval $intervalInMinutes minutes"
		)
		if (requestUniqueId.isNullOrEmpty()) {
			throw IllegalArgumentException("Request id can't be empty!")
		}

		// The old record is only checked for existence; the new one is built from the arguments.
		schedulerDataProvider.getRequestInfo(requestUniqueId)
			?: throw IllegalStateException("Request with id {$requestUniqueId} is not scheduled")

		// requestInfo for requestId exists - it was saved already
		SchedulerBroadcastReceiver.cancelAlarm(
			context, SchedulerBroadcastReceiver.getPendingIntent(context, requestUniqueId),
			requestUniqueId
		)
		schedulerDataProvider.removeRequestInfo(requestUniqueId)
		val requestInfo = TaskSchedulerRequestInfo(
			intervalInMinutes, convertTasksToNamesArray(*tasks), requestUniqueId
		)
		schedulerDataProvider.addRequestInfo(requestInfo)

		// No WorkManager job is enqueued here; only the record and the alarm change.
		SchedulerBroadcastReceiver.setAlarm(context, requestInfo.requestUniqueId, requestInfo.interval)
	}

	private fun setAlarmAndSaveToStorage(
		requestUniqueId: String, intervalInMinutes: Int, tasks: Array<String>
	) {
		val requestInfo = TaskSchedulerRequestInfo(intervalInMinutes, tasks, requestUniqueId)
		schedulerDataProvider.addRequestInfo(requestInfo)
		SchedulerBroadcastReceiver.setAlarm(context, requestInfo.requestUniqueId, requestInfo.interval)
	}

	private fun registerIdleModeChangedBroadcast() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The receiver only logs the doze state read when the broadcast arrives.
			context.registerReceiver(object : BroadcastReceiver() {
				override fun onReceive(context: Context, intent: Intent) {
					Logger.log(
						Category.DEBUG, "SchedulerBroadcastReceiver",
						"Doze mode changed: " + if (isDeviceIdleMode()) "enter DOZE" else "exit DOZE"
					)
				}
			}, IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED))
		}
	}

	private fun isDeviceIdleMode(): Boolean {
		val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			powerManager.isDeviceIdleMode
		} else {
			// no doze
			false
		}
	}

	companion object {
		const val SCHEDULER_DEFAULT_INTERVAL = 9
		/**
		 * Both getInstance overloads build the scheduler on first call and then return it,
		 * ignoring later arguments, until clearInstance resets it.
		 */
		private var instance: TaskSchedulerContract? = null
		
		fun getInstance(context: Context): TaskSchedulerContract {
			if (instance == null) {
				instance = TaskScheduler(context.applicationContext)
			}
			return instance!!
		}

		internal fun getInstance(
			context: Context,
			moduleProvider: TaskSchedulerModuleProviderContract
		): TaskSchedulerContract {
			if (instance == null) {
				instance = TaskScheduler(context.applicationContext, moduleProvider)
			}
			return instance!!
		}

		internal fun clearInstance(){
			instance = null
		}
	}
}
