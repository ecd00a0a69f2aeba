package com.landalia.connectivity.core.taskscheduler

import android.content.Context
import androidx.lifecycle.Observer
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.landalia.connectivity.core.TaskManagerContract
import com.landalia.connectivity.core.TaskStatus
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import java.util.concurrent.CountDownLatch

/**
 * The base for all task worker classes
 *
 * @param context (from super class)
 * @param workerParams (from super class)
 * @param taskManager The task manager that will be used to run the different tasks inside this
 * worker. Allows external instantiation (useful for testing)
 */
open class TaskWorker(context: Context, workerParams: WorkerParameters, private val taskManager: TaskManagerContract
) : Worker(context, workerParams) {

    companion object {
        internal const val TAG = "TaskWorker"
        /** The task class list string array to be used in work requests */
        const val WORK_PARAM_TASK_CLASS_LIST = "task_class_list"
    }

    init {
        Logger.log(Category.DEBUG, TAG, "TaskWorker created")
    }

    override fun doWork(): Result {
        Logger.log(Category.DEBUG, TAG, "TaskWorker doWork")

        // if the worker is already stopped by the time we start execution, end immediately and return success
        if(isStopped) return Result.success()

        // Always true here because of the early return above.
        if (!isStopped) {

            // create the tasks list
            val taskList = createTasksList(inputData.getStringArray(WORK_PARAM_TASK_CLASS_LIST))

            // check that the list is valid and not empty
            if (taskList.isEmpty()) {
                // Failure rather than success so WorkManager records that no task could be built.
                Logger.log(Category.ERROR, TAG, "can't create tasks for empty array")
                return Result.failure()
            }

            // get the last task to run
            val lastTask = taskList.last()

            // observe the status of the last task to let us know when the last task was finished
            val taskStatusLiveData =  lastTask.taskStatus
            // Only the last task is watched, so tasks are expected to finish in enqueue order.
            val taskFinishedObserver = object : Observer<TaskStatus> {
                override fun onChanged(status: TaskStatus?) {
                    // if the task is finished, release the latch to let the worker finish and return
                    if (lastTask.isFinished()) countDownLatch.countDown()
                }
            }
            taskStatusLiveData.observe(taskFinishedObserver)

            // if the worker was not stopped during this initialization
            if (!isStopped) {
                // run all the tasks sending the task list
                taskList.forEach { task ->
                    taskManager.enqueue(task)
                }

                // wait for the work manager to finish the operations
                countDownLatch.await()

            } else {
                // if the worker was stopped during this first initialization, cancel everything
                taskManager.cancelAll()
            }

            // proceed with the worker success return completion
        }

        return Result.success()
    }

    override fun onStopped() {
        Logger.log(Category.DEBUG, TAG, "TaskWorker onStopped")
        // Runs on the background executor instead of the calling thread.
        backgroundExecutor.execute { taskManager.cancelAll() }
    }

    // released once the last task has finished
    internal val countDownLatch = CountDownLatch(1)
}
