/*
 * Wraps a ChannelContract in a connection state machine with a timeout, retries and a task scope
 * for sends. connect moves the state to CONNECTING, arms a timer and asks the worker scope to call
 * channel.connect. The delegate registered in init turns channel events into CONNECTED, retries or
 * DISCONNECTED, and forwards them to the registered callbacks. Sends are handed to the request
 * queue together with the task scope, which disconnects and errors cancel and connect recreates.
 */
package com.landalia.connectivity.corescan.communication

import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import java.util.Timer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class CommunicationChannel<
        ChannelT : ChannelContract<CommandT, ResponseT, ChannelErrorT>,
        CommandT : RequestContract,
        ResponseT : ResponseContract<SuccessResponseT, ResponseErrorT>,
        SuccessResponseT, ResponseErrorT, ChannelErrorT>(
        private val channel: ChannelT,
        private val workerScope: CoroutineScope = initScope(),
        private val timerProvider: TimerFactoryContract = TimerFactory(),
        private val taskScopeProvider: CoroutineScopeProviderContract,
)
    :
    CommunicationChannelContract<ChannelT, CommandT, ResponseT, SuccessResponseT, ResponseErrorT, ChannelErrorT> {
    companion object {
        private const val TAG = "CommunicationChannel"
        /**
         * The default worker scope runs on a foreground-priority HandlerThread, so channel
         * connects and disconnects launched on it run one at a time.
         */
        private fun initScope(): CoroutineScope {
            val thread = HandlerThread(this::class.java.simpleName, Process.THREAD_PRIORITY_FOREGROUND)
                .apply { start() }
            return CoroutineScope(Handler(thread.looper).asCoroutineDispatcher())
        }
    }

    // timer
    private var connectionTimer: Timer? = null

    // executor behind the task scope created by this channel, if any
    private var taskExecutor: ExecutorService? = null

    /**
     * Only connect leaves DISCONNECTED; onDisconnected or a failed connecting error returns to it.
     */
    private var channelState: CommunicationChannelState =
        CommunicationChannelState.DISCONNECTED

    // channel callbacks
    private val channelCallbackSet = mutableSetOf<ChannelCallback<ChannelErrorT>>()

    private val channelRequestQueueExecutor =
        ChannelRequestQueueExecutor<ChannelT, CommandT, ResponseT, SuccessResponseT, ResponseErrorT, ChannelErrorT>(
            channel)

    @Synchronized
    override fun connect(timeout: Int, timeoutCallback: TimeoutCallback) {
        // Ignored unless DISCONNECTED, so a second call never arms a second timer.
        if (channelState != CommunicationChannelState.DISCONNECTED) return

        Logger.log(Category.INFO, TAG, "connect")
        // A scope cancelled by an earlier disconnect or error is replaced before this connection's
        // sends.
        if (!taskScopeProvider.coroutineScope.isActive) {
            taskScopeProvider.coroutineScope = newTaskScope()
        }
        channelState = CommunicationChannelState.CONNECTING
        connectionTimer = timerProvider.createTimer()
        // The timeout moves the state to DISCONNECTING, which stops retries and makes the
        // following onDisconnected settle on DISCONNECTED.
        TimeoutTimer.scheduleTimeoutTimer(connectionTimer!!, timeout) {
            synchronized(channel) {
                Logger.log(Category.DEBUG, TAG, "connection timeout")
                timeoutCallback.onTimeout()
                channelState = CommunicationChannelState.DISCONNECTING
                channel.disconnect()
            }
        }
        tryConnect()
    }

    @Synchronized
    override fun disconnect() {
        Logger.log(Category.INFO, TAG, "disconnect")
        // Leaving CONNECTING stops retries and makes a late onConnected close the connection.
        channelState = CommunicationChannelState.DISCONNECTING
        workerScope.launch {
            synchronized(channel) {
                channel.disconnect()
            }
        }
    }

    private val channelCallbackDelegate = object : ChannelCallback<ChannelErrorT> {

        override fun onConnected() {
            Logger.log(Category.INFO, TAG, "connected, timer canceled")
            synchronized(channel) {
                // A connection that arrives after a timeout or disconnect has moved the state on
                // is closed without notifying callbacks.
                if (channelState.isConnecting()) {
                    channelState = CommunicationChannelState.CONNECTED
                    connectionTimer?.cancel()
                    channelCallbackSet.forEach { it.onConnected() }
                } else {
                    channel.disconnect()
                }
            }
        }

        override fun onDisconnected() {
            // A drop while connecting is retried until the timer or a disconnect moves the state
            // on.
            if (channelState.isConnecting()) {
                Logger.log(Category.INFO, TAG, "disconnected on connecting, retry")
                tryConnect()
            } else {
                Logger.log(Category.INFO, TAG, "disconnected, timer canceled")
                channelState = CommunicationChannelState.DISCONNECTED
                connectionTimer?.cancel()
                // Cancelling stops the sends queued for this connection.
                taskScopeProvider.coroutineScope.coroutineContext.cancel()
                channelCallbackSet.forEach { it.onDisconnected() }
            }
        }

        override fun onError(error: ChannelErrorT) {
            synchronized(channel) {
                if (channelState.isConnecting()) {
                    // Example: with retryOnError false, the state becomes DISCONNECTED, the task
                    // scope is cancelled and not replaced, and listeners get onError; the next
                    // connect builds a new scope.
                    if (retryOnError(error)) {
                        tryConnect()
                        return
                    }
                    Logger.log(Category.ERROR, TAG, "connection error $error")
                    connectionTimer?.cancel()
                    channelState = CommunicationChannelState.DISCONNECTED
                }
                // Errors while already connected also cancel pending sends, but the state stays as
                // it was, so an open connection gets a fresh scope for later sends.
                taskScopeProvider.coroutineScope.coroutineContext.cancel()
                if (channelState == CommunicationChannelState.CONNECTED) {
                    taskScopeProvider.coroutineScope = newTaskScope()
                }
                notifyError(error)
            }
        }

    }

    /**
     * Must stay after the channelCallbackDelegate declaration, which would otherwise still be null
     * here.
     */
    init {
        channel.addCallback(channelCallbackDelegate)
    }

    override fun addChannelCallback(callback: ChannelCallback<ChannelErrorT>) {
        channelCallbackSet.add(callback)
    }

    override fun removeChannelCallback(callback: ChannelCallback<ChannelErrorT>) {
        channelCallbackSet.remove(callback)
    }

    override fun send(
        timeout: Int,
        command: CommandT,
        timeoutCallback: TimeoutCallback,
        responseCallback: ResponseCallback<ResponseT>
    ) {
        Logger.log(Category.INFO, TAG, "send with timeout $timeout")
        // Gets the scope current at call time, which a later disconnect or error cancels.
        channelRequestQueueExecutor.enqueue(command, timeout, timeoutCallback, responseCallback, taskScopeProvider.coroutineScope)
    }

    /**
     * True retries a connection error while still connecting; false ends the attempt as
     * DISCONNECTED.
     */
    protected abstract fun retryOnError(error: ChannelErrorT): Boolean

    private fun tryConnect() {
        workerScope.launch {
            synchronized(channel) {
                // Re-checked because a timeout or disconnect may have left CONNECTING after this
                // attempt was scheduled.
                if (channelState.isConnecting()) {
                    channel.connect()
                }
            }
        }
    }

    private fun newTaskScope(): CoroutineScope {
        // Shutdown lets already submitted tasks finish but refuses new ones; the provider's
        // initial scope is not tracked here.
        taskExecutor?.shutdown()
        val executor = Executors.newSingleThreadExecutor()
        taskExecutor = executor
        return CoroutineScope(executor.asCoroutineDispatcher())
    }

    private fun notifyError(error: ChannelErrorT) {
        channelCallbackSet.forEach { it.onError(error) }
    }
}
