/*
 * Turns a Landalia BLE device into a communicable one by forwarding connect, disconnect, listener,
 * send and state calls to an inner CommunicableBleDevice. That inner device is built on first
 * access. It wraps the given channel in a BleCommunicationChannel with the worker scope, timer
 * provider and communication scope. It also reads this object's tag, retry limit and discovery
 * timestamp. Subclasses supply tag and maxRetryOnTimeoutSend and decide how a send timeout is
 * reported through notifySendRequestTimeoutError. Because the inner device reads these abstract
 * members, they must be ready before the first forwarded call.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.blescan.communication.BleChannelError
import com.landalia.connectivity.blescan.communication.BleCommunicationChannel
import com.landalia.connectivity.blescan.communication.CommunicableBleDevice
import com.landalia.connectivity.blescan.model.BleDeviceContract
import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.corescan.communication.ChannelContract
import com.landalia.connectivity.corescan.communication.CommunicableDeviceState
import com.landalia.connectivity.corescan.communication.CoroutineScopeProviderContract
import com.landalia.connectivity.corescan.communication.DeviceConnectionListener
import com.landalia.connectivity.corescan.communication.DeviceConnectionRequestStatus
import com.landalia.connectivity.corescan.communication.RequestContract
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.corescan.communication.ResponseContract
import com.landalia.connectivity.corescan.communication.TimerFactoryContract
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleDevice

import kotlinx.coroutines.CoroutineScope

/**
 * Defines a generic communicable ble device compatible with Landalia data communication protocol.
 * The given channel is wrapped into a ble communication channel that is created lazily on first use.
 *
 * @suppress
 *
 */
abstract class CommunicableLandaliaBleDevice<
        ChannelT : ChannelContract<RequestT, ResponseT, BleChannelError>,
        RequestT : RequestContract,
        ResponseT : ResponseContract<SuccessResponseT, ResponseErrorT>,
        SuccessResponseT,
        ResponseErrorT>
/**
 * Only this module can construct instances. The channel and user scope are kept as fields, while
 * the worker scope, communication scope and timer provider are captured only by the lazy
 * initializer below.
 */
internal constructor(
        identifier: String,
        landaliaIdentifier: LandaliaIdentifier,
        peripheral: BlePeripheral,
        resources: List<Resource>,
        resourceRepresentable: List<ResourceRepresentable<*, *>>,
        private val channel: ChannelT,
        private val userScope: CoroutineScope,
        workerScope: CoroutineScope,
        communicationScope: CoroutineScopeProviderContract,
        timerProvider: TimerFactoryContract
) : LandaliaBleDevice(identifier, landaliaIdentifier, peripheral, resources, resourceRepresentable),
        CommunicableLandaliaBleDeviceContract<ChannelT, RequestT, ResponseT, SuccessResponseT, ResponseErrorT> {

    /**
     * Created once, on the first forwarded call, which defers reading the abstract tag and retry
     * count until subclass construction has finished. Kotlin's default lazy is synchronized, so
     * concurrent first calls still yield one shared instance and one channel wrapper.
     */
    protected val communicableDevice: CommunicableBleDevice<ChannelT, RequestT, ResponseT, SuccessResponseT, ResponseErrorT> by lazy {
        object : CommunicableBleDevice<ChannelT, RequestT, ResponseT, SuccessResponseT, ResponseErrorT>(
                device = this@CommunicableLandaliaBleDevice,
                tag = tag,
                communicationChannel = BleCommunicationChannel(
                        channel = channel,
                        workerScope = workerScope,
                        timerProvider = timerProvider,
                        taskScope = communicationScope
                ),
                userScope = userScope
        ) {

            /**
             * Hands the inner device's timeout notification to the subclass hook, so each concrete
             * device builds its own timeout response for the callback.
             */
            override fun notifySendTimeoutError(callback: ResponseCallback<ResponseT>) {
                this@CommunicableLandaliaBleDevice.notifySendRequestTimeoutError(callback)
            }

            /**
             * Uses a getter rather than a stored copy, so the inner device sees the outer device's
             * discovery timestamp each time it reads it.
             */
            override val discoveryTimestamp: Long
                get() = this@CommunicableLandaliaBleDevice.discoveryTimestamp

            /**
             * Unlike the timestamp, this value is copied once when the inner object is created.
             */
            override val maxSendOnTimeoutRetryCount: Int = this@CommunicableLandaliaBleDevice.maxRetryOnTimeoutSend
        }
    }

    /**
     * Limit on resend attempts after a timeout, handed to the inner device as its
     * maxSendOnTimeoutRetryCount.
     */
    internal abstract val maxRetryOnTimeoutSend: Int

    internal abstract val tag: String

    /**@suppress*/
    override fun connect(timeout: Int): DeviceConnectionRequestStatus {
        return communicableDevice.connect(timeout)
    }

    /**@suppress*/
    override fun disconnect(): DeviceConnectionRequestStatus {
        return communicableDevice.disconnect()
    }

    /**@suppress*/
    override fun addConnectionListener(listener: DeviceConnectionListener<BleDeviceContract, BleChannelError>) {
        communicableDevice.addConnectionListener(listener)
    }

    /**@suppress*/
    override fun removeConnectionListener(listener: DeviceConnectionListener<BleDeviceContract, BleChannelError>) {
        communicableDevice.removeConnectionListener(listener)
    }

    /**@suppress*/
    override fun send(request: RequestT, timeout: Int, responseCallback: ResponseCallback<ResponseT>) {
        communicableDevice.send(request, timeout, responseCallback)
    }

    /**@suppress*/
    override val deviceState: CommunicableDeviceState get() = communicableDevice.deviceState

    /**
     * Receives the callback of a request whose send timed out, as forwarded from the inner
     * device's notifySendTimeoutError.
     */
    protected abstract fun notifySendRequestTimeoutError(callback: ResponseCallback<ResponseT>)

}
