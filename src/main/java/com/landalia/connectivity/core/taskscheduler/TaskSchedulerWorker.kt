package com.landalia.connectivity.core.taskscheduler

import android.content.Context
import androidx.work.WorkerParameters
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger

/**
 * The Task Scheduler periodic work request worker class
 *
 * @property schedulerRequestId unique ID for this worker request that can be used to cancel it
 *
 * @param context (from super class) Application context used for this task worker execution
 * @param workerParams (from super class) Worker params for this request
 * @param moduleProvider provides the task manager used to run the tasks
 */
class TaskSchedulerWorker(context: Context,
                          workerParams: WorkerParameters,
                          moduleProvider: TaskSchedulerModuleProviderContract
) : TaskWorker(context, workerParams, moduleProvider.taskManager) {

    // secondary constructor for the default Task Scheduler Module Provider
    constructor(context: Context, workerParams: WorkerParameters) : this(
            context, workerParams, TaskSchedulerModuleProvider
    )

    // Task Scheduler specific fields
    private val schedulerRequestId = inputData.getString(WORK_PARAM_TASK_SCHEDULER_REQUEST_ID)

    companion object {
        /** The task request id string to be used in work requests */
        const val WORK_PARAM_TASK_SCHEDULER_REQUEST_ID = "task_request_id"

        /** The interval integer to be used in the TaskScheduler worker requests */
        const val WORK_PARAM_TASK_SCHEDULER_INTERVAL = "task_scheduler_interval"
    }

    init {
        Logger.log(Category.DEBUG, TaskWorker.TAG, "TaskSchedulerWorker created")

        // check that the scheduler interval is valid
        val interval = inputData.getInt(WORK_PARAM_TASK_SCHEDULER_INTERVAL, -1)
        // -1 is the getInt default, so this rejects requests that never set an interval.
        require(interval != -1) { "Illegal interval for Task Scheduler Worker" }

        // check that the task classes were passed correctly
        val taskClassList = inputData.getStringArray(TaskWorker.WORK_PARAM_TASK_CLASS_LIST)
                ?: arrayOf()
        // Fails construction when the request id is missing or no task classes are given, so
        // doWork never runs with incomplete input.
        require(schedulerRequestId != null && taskClassList.isNotEmpty()) { "Illegal argument for Task Scheduler Worker" }
    }

    /**
     * Only logs the request id; all task execution is in TaskWorker.doWork.
     */
    override fun doWork(): Result {
        Logger.log(Category.DEBUG, TaskWorker.TAG, "TaskSchedulerWorker doWork $schedulerRequestId")
        // call the doWork of superclass to run all the tasks
        return super.doWork()
    }

    override fun onStopped() {
        // The trailing brace is printed literally as part of the message.
        Logger.log(Category.DEBUG, TaskWorker.TAG, "TaskSchedulerWorker onStopped $schedulerRequestId}")
        super.onStopped()
    }
}
