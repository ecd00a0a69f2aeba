/*
 * Turns the callback-based channel send into a suspending call with a timeout, and runs each
 * request through a QueueExecutor. enqueue launches a coroutine in the caller's workerScope. That
 * coroutine submits a block to queueExecutor. The block awaits sendSync, then passes the reply to
 * responseCallback or reports failure to timeoutCallback.
 */
package com.landalia.connectivity.corescan.communication

import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

internal class ChannelRequestQueueExecutor<
    ChannelT: ChannelContract<CommandT, ChannelResponseT, ChannelErrorT>,
    CommandT: RequestContract,
    ChannelResponseT: ResponseContract<SuccessResponseT, ResponseErrorT>,
    SuccessResponseT, ResponseErrorT, ChannelErrorT>(private val channel: ChannelT) {
    companion object {
        private const val TAG = "ChannelRequestQueueExecutor"
    }

    private val queueExecutor = QueueExecutor()

    fun enqueue(
        command: CommandT,
        timeout: Int,
        timeoutCallback: TimeoutCallback,
        responseCallback: ResponseCallback<ChannelResponseT>,
        workerScope: CoroutineScope
    ) {
        workerScope.launch {
            queueExecutor.enqueue {
                try {
                    // timeout is in seconds, so 5 becomes 5000 ms. If no reply arrives in that
                    // window, withTimeout cancels sendSync and throws
                    // TimeoutCancellationException.
                    val response = withTimeout(TimeUnit.SECONDS.toMillis(timeout.toLong())) {
                        sendSync(command)
                    }
                    responseCallback.onResponse(response)
                } catch (e: TimeoutCancellationException) {
                    timeoutCallback.onTimeout()
                } catch (e: IOException) {
                    timeoutCallback.onTimeout()
                }
            }
        }
    }

    private suspend fun sendSync(command: CommandT): ChannelResponseT {
        return suspendCancellableCoroutine { continuation ->
            channel.send(command, object : ResponseCallback<ChannelResponseT> {
                override fun onResponse(response: ChannelResponseT) {
                    Logger.log(Category.DEBUG, TAG, "response received, timer cancel response:$response")
                    // The isActive check skips resuming a continuation that was already cancelled,
                    // such as a late reply after withTimeout expired.
                    if (continuation.isActive) continuation.resume(response)
                }
            })
        }
    }
}
