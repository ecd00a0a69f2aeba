/*
 * Provides the base for Landalia BLE devices that exchange HDCP requests. Connection handling is
 * delegated to a lazily built HdcpCommunicableDevice, which wraps an HdcpBleChannel opened on the
 * peripheral. Sends are serialized by a sendingCommandInProgress flag, checked and set under the
 * wrapper's monitor. send sets the flag and stores the caller's callback. The flag is cleared when
 * a response arrives, when a timeout is reported, or when a disconnect or failed connection is
 * signalled. By default, communication runs in one single-thread context shared by every such
 * device, so their HDCP work is confined to one thread.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.blescan.communication.BleChannelError
import com.landalia.connectivity.blescan.communication.BleCommunicationChannel
import com.landalia.connectivity.blescan.model.BleDeviceContract
import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.blescan.communication.BleChannel
import com.landalia.connectivity.corescan.communication.CoroutineScopeProvider
import com.landalia.connectivity.corescan.communication.CoroutineScopeProviderContract
import com.landalia.connectivity.corescan.communication.DeviceConnectionListener
import com.landalia.connectivity.corescan.communication.DeviceConnectionRequestStatus
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.corescan.communication.TimerFactory
import com.landalia.connectivity.corescan.communication.TimerFactoryContract
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannel
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleDeviceChannelContract
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.dispatchers.HdcRequestOperationFactory
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelParsedResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.AbstractHdcpChannelRequest
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleDevice

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.newSingleThreadContext

// One communication thread shared by every device built with the default scope.
private val hdcpCommunicationContext by lazy { newSingleThreadContext("HDCPCommunicationContext") }

/**
 * Abstract class for a communicable Landalia Bluetooth Low Energy device.
 */
abstract class HdcpCommunicableLandaliaBleDevice(
    identifier: String,
    landaliaIdentifier: LandaliaIdentifier,
    peripheral: BlePeripheral,
    resources: List<Resource>,
    resourceRepresentables: List<ResourceRepresentable<*, *>>,
    private val tag: String,
    userScope: CoroutineScope = CoroutineScope(Dispatchers.Main),
    workerScope: CoroutineScope = CoroutineScope(Dispatchers.IO),
    communicationScope: CoroutineScopeProviderContract = CoroutineScopeProvider(CoroutineScope(hdcpCommunicationContext)),
    timerProvider: TimerFactoryContract = TimerFactory()
) : LandaliaBleDevice(
    identifier, landaliaIdentifier, peripheral, resources, resourceRepresentables
),
    CommunicableLandaliaBleDeviceContract<
            HdcpBleDeviceChannelContract,               // Channel type
            AbstractHdcpChannelRequest,                 // Request type
            HdcpChannelResponse,                        // Communication Response type
            HdcpChannelParsedResponse?,                 // Parsed Response type
            HdcpCommunicationError?                     // Error type
            > {

    /**
     * Created on first use from a BleChannel that the peripheral builds, and driven in the
     * communication scope.
     */
    private val hdcpBleChannel: HdcpBleChannel by lazy {
        HdcpBleChannel(peripheral.createChannel(BleChannel::class.java),communicationScope)
    }

    /**
     * Handed to the wrapper as the maximum number of resends after a send timeout.
     */
    internal val maxRetryOnTimeoutSend = 3
    /**
     * True from the moment send accepts a request until a response, a timeout, a disconnect or a
     * connection failure clears it. While it is true, every further send is refused.
     */
    private var sendingCommandInProgress = false

    /**
     * Callback of the latest accepted send, kept so the wrapper can report a timeout to it. It is
     * not reset after a response arrives.
     */
    internal var responseCallback: ResponseCallback<HdcpChannelResponse>? = null

    /**
     * Although declared lazy, it is built during construction, because the init block registers a
     * listener on it. All connection members below forward to it.
     */
    private val communicableDevice: HdcpCommunicableDevice by lazy {
        HdcpCommunicableDevice(
                this,
                userScope,
                tag,
                BleCommunicationChannel(
                    hdcpBleChannel,
                    workerScope,
                    timerProvider,
                    communicationScope
                )
            )
    }

    /**
     * Lets a lost or failed connection release the send flag. Without this, a command cut off by a
     * disconnect would leave every later send refused with PREVIOUS_COMMAND_STILL_IN_PROGRESS.
     */
    init {
        communicableDevice.addConnectionListener(object: DeviceConnectionListener<BleDeviceContract,BleChannelError>{
            override fun onDisconnected(device: BleDeviceContract) {
                sendingCommandInProgress = false
            }
            override fun onConnected(device: BleDeviceContract) {}
            override fun onConnectionFailed(error: BleChannelError) {
                sendingCommandInProgress = false
            }
        })
    }

    /**
     * Called through the wrapper on a send timeout. It delivers a TIMEOUT error response to the
     * given callback and only then frees the device for the next send.
     */
    fun notifySendRequestTimeoutError(callback: ResponseCallback<HdcpChannelResponse>) {
        callback.onResponse(HdcpChannelResponse(HdcpCommunicationError.TIMEOUT))
        sendingCommandInProgress = false
    }

    ////////////CommunicableBleDevice////////////////
    override fun connect(timeout: Int): DeviceConnectionRequestStatus = communicableDevice.connect(timeout)
    /**
     * Like connect above, these members pass straight to the wrapper, so connection state and
     * listeners live there and not in this class.
     */
    override fun disconnect(): DeviceConnectionRequestStatus = communicableDevice.disconnect()
    override fun addConnectionListener(listener: DeviceConnectionListener<BleDeviceContract,BleChannelError>) = communicableDevice.addConnectionListener(listener)
    override fun removeConnectionListener(listener: DeviceConnectionListener<BleDeviceContract,BleChannelError>) = communicableDevice.removeConnectionListener(listener)
    override val deviceState get() = communicableDevice.deviceState

    /**
     * Accepts one request at a time. If a send is still pending, the caller immediately gets
     * PREVIOUS_COMMAND_STILL_IN_PROGRESS and nothing is sent. Otherwise the flag is set, the
     * callback is stored, and the request goes to an operation from HdcRequestOperationFactory.
     */
    override fun send(request: AbstractHdcpChannelRequest, timeout: Int, responseCallback: ResponseCallback<HdcpChannelResponse>) {
        // Locking on the wrapper makes checking and setting the flag one step, so two concurrent
        // calls cannot both pass the check.
        synchronized(communicableDevice) {
            if (sendingCommandInProgress){
                responseCallback.onResponse(HdcpChannelResponse(HdcpCommunicationError.PREVIOUS_COMMAND_STILL_IN_PROGRESS))
                return
            }
            sendingCommandInProgress = true
            this.responseCallback = responseCallback
            // The wrapping callback clears the flag before forwarding the response. This lets the
            // caller issue its next send from inside onResponse without being refused.
            HdcRequestOperationFactory.create(request,communicableDevice,object: ResponseCallback<HdcpChannelResponse> {
                override fun onResponse(response: HdcpChannelResponse) {
                    sendingCommandInProgress = false
                    responseCallback.onResponse(response)
                }
            },timeout).send()
        }
    }
}
