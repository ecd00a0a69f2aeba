/*
 * A one-shot Task that sends one request on a channel and records the outcome as a SendTaskResult.
 * execute starts a timer and launches the send in workerScope, and whichever finishes first sets
 * the result. A reply cancels the timer and marks the task COMPLETED. If the timer expires first,
 * it cancels workerScope and marks the task FAILED with TIMEOUT. cancel stops both the timer and
 * the send job and marks the task CANCELED unless it has already finished.
 */
package com.landalia.connectivity.corescan.communication

import com.landalia.connectivity.core.Task
import com.landalia.connectivity.core.TaskStatus
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class ChannelSendTask<ChannelT: ChannelContract<CommandT, ChannelResponseT, ChannelErrorT>,
    CommandT: RequestContract,
    ChannelResponseT: ResponseContract<SuccessResponseT, ResponseErrorT>,
    SuccessResponseT,ResponseErrorT, ChannelErrorT>(private val channel: ChannelT, private val timeout: Int, private val request: CommandT,
                                                                            private val workerScope: CoroutineScope,
                                                                            private val timerProvider: TimerFactoryContract = TimerFactory()) : Task<SendTaskResult<ChannelResponseT>>() {

    companion object {
        private const val TAG = "ChannelSendTask"
    }

    private var sendJob: Job? = null
    private var sendTimer: Timer? = null
    @Synchronized
    override fun execute() {
        // sendJob is set on the first run and never cleared, so calling execute a second time
        // throws IllegalStateException.
        check(sendJob == null) { "Task is finished" }
        Logger.log(Category.DEBUG, TAG, "execute")
        sendTimer = timerProvider.createTimer()
        TimeoutTimer.scheduleTimeoutTimer(sendTimer!!, timeout) {
            // This cancels every coroutine running in workerScope, not only sendJob.
            workerScope.coroutineContext.cancel()
            setTaskResult(SendTaskResult(SendTaskError.TIMEOUT))
            setTaskStatus(TaskStatus.FAILED)
        }
        sendJob = workerScope.launch {
            setTaskStatus(TaskStatus.IN_PROGRESS)
            Logger.log(Category.DEBUG, TAG, "send")
            channel.send(request, object : ResponseCallback<ChannelResponseT> {
                override fun onResponse(response: ChannelResponseT) {
                    Logger.log(Category.DEBUG, TAG, "response received, timer cancel")
                    // The timer is stopped first so it cannot later replace this result with
                    // TIMEOUT.
                    sendTimer?.cancel()
                    setTaskResult(SendTaskResult(response))
                    setTaskStatus(TaskStatus.COMPLETED)
                }
            })
        }
    }

    @Synchronized
    override fun cancel() {
        // Once the task has finished, cancel does nothing, so a recorded result and status stay as
        // they are.
        if (!isFinished()) {
            sendTimer?.cancel()
            sendJob?.cancel()
            setTaskStatus(TaskStatus.CANCELED)
        }
    }
}
