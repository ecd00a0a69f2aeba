package com.landalia.connectivity.corescan.communication

import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.corescan.model.DeviceContract
import com.landalia.connectivity.corescan.peripheral.PeripheralContract
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * represents a  device that can perform two-way communication using the provided communication channel.
 * In other words, this device type is capable of processing sent to it commands and sending back responses.
 *
 * @property device represents a device on application layer. Incorporates basic device info
 * @property tag label to mark log outputs
 * @property userScope scope for client's code execution
 */
abstract class CommunicableDevice<
        ChannelT : ChannelContract<RequestT, ResponseT, ChannelErrorT>,
        RequestT : RequestContract,
        ResponseT : ResponseContract<SuccessResponseT, ResponseErrorT>,
        SuccessResponseT,
        ResponseErrorT,
        ChannelErrorT,
        DeviceT : DeviceContract<PeripheralT>,
        PeripheralT : PeripheralContract<*, *>
        >(
    private val device: DeviceT,
    val tag: String = device.javaClass.simpleName,
    private val communicationChannel: CommunicationChannel<ChannelT, RequestT, ResponseT, SuccessResponseT, ResponseErrorT, ChannelErrorT>,
    private val userScope: CoroutineScope
) : CommunicableDeviceContract<DeviceT, PeripheralT, ChannelT, RequestT, ResponseT, SuccessResponseT, ResponseErrorT, ChannelErrorT> {

    /**
     * Counts send retries after TIMEOUT; reset to 0 on a response, on disconnect and when retries
     * are exhausted.
     */
    private var retryNumber = 0

    final override var deviceState: CommunicableDeviceState = CommunicableDeviceState.DISCONNECTED
        private set

    override val identifier: String
        get() = device.identifier

    override val peripheral: PeripheralT
        get() = device.peripheral

    /**
     * minimum value in seconds when passed value of timeout param for [com.landalia.connectivity.corescan.communication.CommunicableDevice.connect] will be accepted.
     * if the given value of timeout param is less than the return value of this method a
     * [com.landalia.connectivity.corescan.communication.DeviceConnectionRequestStatus.CONNECTION_TIMEOUT_IS_OUT_OF_RANGE] value will be returned from the
     * [com.landalia.connectivity.corescan.communication.CommunicableDevice.connect]
     */
    protected abstract val minConnectionTimeoutSec: Int

    /**
     * maximum value in seconds when passed value of timeout param for [com.landalia.connectivity.corescan.communication.CommunicableDevice.connect] will be accepted.
     * if the given value of timeout param is more than the return value of this method a
     * [com.landalia.connectivity.corescan.communication.DeviceConnectionRequestStatus.CONNECTION_TIMEOUT_IS_OUT_OF_RANGE] value will be returned from the
     * [com.landalia.connectivity.corescan.communication.CommunicableDevice.connect]
     */
    protected abstract val maxConnectionTimeoutSec: Int

    /**
     * needs to return error of [ChannelErrorT] type that will be send to listeners when the TIMEOUT is happened during connection stage
     */
    protected abstract val timeoutChannelError: ChannelErrorT

    /**
     * needs to deliver an error to [responseCallback] when the TIMEOUT is happened during send command stage
     */
    protected abstract fun notifySendTimeoutError(responseCallback: ResponseCallback<ResponseT>)

    /**
     * needs to return error of [ChannelErrorT] type that will be send to listeners when a send request is rejected
     * because the device is not connected
     */
    protected abstract val notConnectedChannelError: ChannelErrorT

    /**
     * defines maximum number of repeat attempts to send a command in the case of TIMEOUT with no response received.
     * 0 - attempts will be disabled
     */
    protected abstract val maxSendOnTimeoutRetryCount: Int

    /**
     * internal storage for all listeners which will receive connection related events
     */
    internal val channelListenerSet = mutableSetOf<DeviceConnectionListener<DeviceT, ChannelErrorT>>()

    /**
     * Kept as an object literal so the same instance is registered with the channel.
     */
    @Suppress("ObjectLiteralToLambda")
    private val channelCallback = object : ChannelCallback<ChannelErrorT> {

        // Channel events are delivered to listeners through userScope; the state itself changes at
        // once on the calling thread.
        override fun onConnected() {
            Logger.log(Category.INFO, tag, "connected")
            deviceState = CommunicableDeviceState.CONNECTED
            userScope.launch {
                channelListenerSet.forEach { it.onConnected(device) }
            }
        }

        override fun onDisconnected() {
            Logger.log(Category.INFO, tag, "disconnected")
            // A disconnect drops any retry budget already used.
            retryNumber = 0
            deviceState = CommunicableDeviceState.DISCONNECTED
            userScope.launch {
                channelListenerSet.forEach { it.onDisconnected(device) }
            }
        }

        override fun onError(error: ChannelErrorT) {
            Logger.log(Category.ERROR, tag, "connection error: $error")
            // A failure while CONNECTED leaves the state as it is; otherwise the failed attempt is
            // also reported to listeners as a disconnect so they do not wait in CONNECTING.
            if (deviceState != CommunicableDeviceState.CONNECTED) {
                userScope.launch {
                    // Assigned inside the coroutine, so deviceState may still read CONNECTING
                    // until userScope runs it.
                    deviceState = CommunicableDeviceState.DISCONNECTED;

                    channelListenerSet.forEach { listener -> listener.onDisconnected(device) }
                }
            }
            // Sent for every error, including ones on an open connection, after any disconnect
            // notification has been queued.
            notifyConnectionError(error)
        }
    }

    init {
        // Registered once for the lifetime of this object; there is no matching removal.
        communicationChannel.addChannelCallback(channelCallback)
    }

    /**
     * initiates the connection process to a peripheral and returns the status of that initiation
     *
     * @param timeout amount of time (in seconds) within which connection should be established. Interval
     * for allowed timeout values is defined by [minConnectionTimeoutSec], [maxConnectionTimeoutSec].
     *
     * @return connection request status. [DeviceConnectionRequestStatus.SUCCESS] status only means that the connection process
     * was started; if the connection times out, the [timeoutChannelError] will be sent to all connection listeners of this device.
     */
    @Synchronized
    override fun connect(timeout: Int): DeviceConnectionRequestStatus {
        Logger.log(Category.DEBUG, tag, "connect with timeout $timeout")
        when (deviceState) {
            // Only DISCONNECTED falls through; any other state rejects the request without
            // touching the channel.
            CommunicableDeviceState.CONNECTING -> return DeviceConnectionRequestStatus.DEVICE_ALREADY_CONNECTING
            CommunicableDeviceState.CONNECTED -> return DeviceConnectionRequestStatus.DEVICE_ALREADY_CONNECTED
            CommunicableDeviceState.DISCONNECTING -> return DeviceConnectionRequestStatus.DEVICE_DISCONNECTING
            else -> Unit//do nothing
        }

        // Both bounds are inclusive: with min 5 and max 30, 5 and 30 are accepted, 4 and 31 are
        // rejected.
        if (timeout < minConnectionTimeoutSec || timeout > maxConnectionTimeoutSec) {
            return DeviceConnectionRequestStatus.CONNECTION_TIMEOUT_IS_OUT_OF_RANGE
        }

        // Set before the channel call so a second connect() after this one returns
        // DEVICE_ALREADY_CONNECTING.
        deviceState = CommunicableDeviceState.CONNECTING
        communicationChannel.connect(timeout, object : TimeoutCallback {
            override fun onTimeout() {
                // Set to DISCONNECTING rather than DISCONNECTED, so connect() keeps returning
                // DEVICE_DISCONNECTING until the channel reports onDisconnected or onError.
                deviceState = CommunicableDeviceState.DISCONNECTING
                notifyConnectionError(timeoutChannelError)
            }
        })

        return DeviceConnectionRequestStatus.SUCCESS
    }

    /**
     * initiates a disconnect process from a peripheral
     */
    @Synchronized
    override fun disconnect(): DeviceConnectionRequestStatus {
        Logger.log(Category.DEBUG, tag, "disconnect")
        // Only a CONNECTED device can be disconnected; a device still CONNECTING gets
        // DEVICE_NOT_CONNECTED.
        if (CommunicableDeviceState.CONNECTED != deviceState) {
            return if (CommunicableDeviceState.DISCONNECTING == deviceState) {
                DeviceConnectionRequestStatus.DEVICE_DISCONNECTING
            } else {
                DeviceConnectionRequestStatus.DEVICE_NOT_CONNECTED
            }
        }

        deviceState = CommunicableDeviceState.DISCONNECTING
        communicationChannel.disconnect()
        return DeviceConnectionRequestStatus.SUCCESS
    }

    /**
     * subscribe to device connection events through [DeviceConnectionListener]
     *
     * @param listener device connection listener [DeviceConnectionListener] instance to be registered
     */
    override fun addConnectionListener(listener: DeviceConnectionListener<DeviceT, ChannelErrorT>) {
        // Backed by a set, so adding the same listener twice delivers each event to it once.
        channelListenerSet.add(listener)
    }

    /**
     * unsubscribe from device connection events through [DeviceConnectionListener]
     *
     * @param listener device connection listener [DeviceConnectionListener] instance to remove it from a subscribers list
     */
    override fun removeConnectionListener(listener: DeviceConnectionListener<DeviceT, ChannelErrorT>) {
        channelListenerSet.remove(listener)
    }

    @Synchronized
    override fun send(request: RequestT, timeout: Int, responseCallback: ResponseCallback<ResponseT>) {
        Logger.log(Category.DEBUG, tag, "send request with timeout $timeout")
        // The rejection goes to connection listeners, not to responseCallback, which is never
        // called in this case.
        if (deviceState != CommunicableDeviceState.CONNECTED) {
            notifyConnectionError(notConnectedChannelError)
        } else {
            communicationChannel.send(timeout, request,
                object : TimeoutCallback {
                    override fun onTimeout() {
                        handleSendTimeout(request, timeout, responseCallback)
                    }
                },
                object : ResponseCallback<ResponseT> {
                    override fun onResponse(response: ResponseT) {
                        retryNumber = 0
                        // Responses are handed to userScope so the client callback never runs on
                        // the channel's thread.
                        userScope.launch {
                            response.error?.let {
                                Logger.log(Category.ERROR, tag, "send command error: $it")
                            }
                            responseCallback.onResponse(response)
                        }
                    }
                })
        }
    }

    private fun handleSendTimeout(request: RequestT, timeout: Int, responseCallback: ResponseCallback<ResponseT>) {
        // retryNumber is shared by all requests of this device and is reset on a response, on final
        // timeout or on disconnect, so each request starts with the full retry budget.
        if (maxSendOnTimeoutRetryCount > 0 && retryNumber < maxSendOnTimeoutRetryCount) {
            retryNumber++
            Logger.log(Category.INFO, tag, "$retryNumber retry send on TIMEOUT")
            // Re-enters send on the same lock, so a device that is no longer connected reports
            // notConnectedChannelError to connection listeners instead of retrying; the retried
            // request keeps the original timeout and callback.
            send(request, timeout, responseCallback)
        } else {
            Logger.log(Category.ERROR, tag, "send command TIMEOUT")
            // Reset before giving up so the next timed-out request starts with the full retry
            // budget.
            retryNumber = 0
            userScope.launch {
                notifySendTimeoutError(responseCallback)
            }
        }
    }

    internal fun notifyConnectionError(error: ChannelErrorT) {
        userScope.launch {
            channelListenerSet.forEach { it.onConnectionFailed(error) }
        }
    }
}
