/*
 * Adapts a Landalia NFC device to the communicable-device contract by forwarding connection,
 * listener, send and state calls to an inner CommunicableNfcDevice that is created on first use.
 * That inner device is an anonymous subclass. Its timeout hook calls back into this class's
 * abstract notifySendRequestTimeoutError, and it reads its discovery timestamp from this wrapper.
 * It receives the wrapper as its device, a NfcCommunicationChannel built around the given channel,
 * and the user scope.
 */
package com.landalia.connectivity.hiltiscan.model.nfc.communication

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
import com.landalia.connectivity.hiltiscan.model.nfc.LandaliaNfcDevice
import com.landalia.connectivity.nfcscan.communication.CommunicableNfcDevice
import com.landalia.connectivity.nfcscan.communication.CommunicableNfcDeviceContract
import com.landalia.connectivity.nfcscan.communication.NfcChannelError
import com.landalia.connectivity.nfcscan.communication.NfcCommunicationChannel
import com.landalia.connectivity.nfcscan.model.NfcDeviceContract
import com.landalia.connectivity.nfcscan.model.NfcPeripheral

import kotlinx.coroutines.CoroutineScope

/**
 * Wraps a Landalia NFC device so that connection, listeners, sending and state all go through one
 * lazily built CommunicableNfcDevice. Subclasses supply only the timeout notification, typed to
 * their own response.
 */
abstract class CommunicableLandaliaNfcDevice<
        ChannelT : ChannelContract<RequestT, ResponseT, NfcChannelError>,
        RequestT : RequestContract,
        ResponseT : ResponseContract<SuccessResponseT, ResponseErrorT>,
        SuccessResponseT,
        ResponseErrorT>
constructor(
    identifier: String,
    landaliaIdentifier: LandaliaIdentifier,
    channel: ChannelT,
    peripheral: NfcPeripheral,
    resources: List<Resource>,
    resourceRepresentable: List<ResourceRepresentable<*, *>>,
    userScope: CoroutineScope,
    workerScope: CoroutineScope,
    communicationScope: CoroutineScopeProviderContract,
    timerProvider: TimerFactoryContract
) : LandaliaNfcDevice(identifier, landaliaIdentifier, peripheral, resources, resourceRepresentable),
    CommunicableNfcDeviceContract<ChannelT, RequestT, ResponseT, SuccessResponseT, ResponseErrorT> {

    /**
     * Stored as a property so the lazy initializer below can pass it to the inner device; the
     * other constructor arguments are only captured by that initializer.
     */
    private val userScope = userScope
    /**
     * Built on the first call to any forwarding member below, including a read of deviceState. The
     * NfcCommunicationChannel is created at that point, not when this object is constructed.
     */
    private val communicableDevice by lazy {
        val nfcChannel = NfcCommunicationChannel(channel, workerScope, timerProvider, communicationScope)
        // In the supertype constructor arguments of an object expression, `this` is the enclosing
        // wrapper, so the inner device works on this LandaliaNfcDevice.
        object : CommunicableNfcDevice<ChannelT, RequestT, ResponseT, SuccessResponseT, ResponseErrorT>(this, nfcChannel, userScope) {
            override fun notifySendTimeoutError(callback: ResponseCallback<ResponseT>) {
                notifySendRequestTimeoutError(callback)
            }

            // The qualified this is required: an unqualified discoveryTimestamp here would resolve
            // to this override and call itself without end.
            override val discoveryTimestamp: Long
                get() = this@CommunicableLandaliaNfcDevice.discoveryTimestamp

            override val maxSendOnTimeoutRetryCount: Int = 0
        }
    }

    /**
     * Subclasses implement this to report a send timeout with their own ResponseT; it is called
     * only through the inner device's notifySendTimeoutError.
     */
    protected abstract fun notifySendRequestTimeoutError(callback: ResponseCallback<ResponseT>)

    override fun connect(timeout: Int): DeviceConnectionRequestStatus {
        return communicableDevice.connect(timeout)
    }

    override fun disconnect(): DeviceConnectionRequestStatus {
        return communicableDevice.disconnect()
    }

    override fun addConnectionListener(listener: DeviceConnectionListener<NfcDeviceContract, NfcChannelError>) {
        communicableDevice.addConnectionListener(listener)
    }

    override fun removeConnectionListener(listener: DeviceConnectionListener<NfcDeviceContract, NfcChannelError>) {
        communicableDevice.removeConnectionListener(listener)
    }

    override fun send(
        request: RequestT,
        timeout: Int,
        responseCallback: ResponseCallback<ResponseT>
    ) {
        communicableDevice.send(request, timeout, responseCallback)
    }

    /**
     * A getter rather than a stored value, so each read returns the inner device's current state.
     */
    override val deviceState: CommunicableDeviceState
        get() = communicableDevice.deviceState
}
