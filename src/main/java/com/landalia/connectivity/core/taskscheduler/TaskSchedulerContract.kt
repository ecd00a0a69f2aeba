package com.landalia.connectivity.core.taskscheduler

import com.landalia.connectivity.core.Task

/**
 * Interface describes operations of the task scheduler.
 */
interface TaskSchedulerContract {
	/**
	 * Schedule new request by [requestUniqueId].
	 *
	 * @see [isSchedulerEnabled] to verify if request is scheduled.
	 *
	 * @param requestUniqueId represents request id that used to schedule REQUEST. REQUEST can contains
	 * more that one task.
	 * @param intervalInMinutes interval of request executions
	 * @param tasks task classes that needs to be executed by scheduled request
	 *
	 * @throws IllegalStateException if request id is already scheduled
	 * @throws IllegalArgumentException if request id is Empty
	 */
	fun schedule(
		requestUniqueId: String, intervalInMinutes: Int = TaskScheduler.SCHEDULER_DEFAULT_INTERVAL,
		vararg tasks: Class<out Task<*>>
	)

	/**
	 * Update scheduled request. Set new running interval and tasks.
	 *
	 * @see [schedule] to schedule request if it wasn't scheduled.
	 *
	 * @param requestUniqueId represents request id that used to schedule REQUEST. REQUEST can contains
	 * more that one task.
	 * @param tasks task classes that needs to be executed by scheduled request
	 * @param intervalInMinutes NEW interval of request executions
	 *
	 * @throws IllegalStateException if request id is not scheduled
	 * @throws IllegalArgumentException if request id is Empty
	 */
	fun update(
		requestUniqueId: String, intervalInMinutes: Int,
		vararg tasks: Class<out Task<*>>
	)

	/**
	 * Cancel scheduler by [requestUniqueId] and fully remove it information
	 *
	 * @param requestUniqueId represents request id that used to schedule REQUEST. REQUEST can contains
	 * more that one task.
	 */
	fun cancel(requestUniqueId: String)

	/**
	 * Verify scheduler request by [requestUniqueId]. [TaskScheduler] uses Alarms to execute Tasks
	 * and in some cases Broadcast couldn't be sent b/c of different reasons. We need to get scheduler
	 * state and notify app from where it could be launched if some issues with that scheduler.
	 *
	 * @param requestUniqueId represents request id that used to schedule REQUEST. REQUEST can contains
	 * more that one task.
	 *
	 * @see [SchedulerError]
	 *
	 * @return Error or NONE
	 */
	fun verify(requestUniqueId: String): SchedulerError

	/**
	 * @param requestUniqueId represents request id that used to schedule REQUEST. REQUEST can contains
	 * more that one task.
	 *
	 * @return true if scheduler request related to [requestUniqueId] is enabled, false if not
	 */
	fun isSchedulerEnabled(requestUniqueId: String): Boolean
}
