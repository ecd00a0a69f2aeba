/*
 * Wraps a HdcpCommunicableLandaliaBleDevice as a CommunicableBleDevice, so the generic BLE
 * connection and send handling can run over an HDCP channel. The base class receives the device,
 * tag, channel and user scope. The three overrides read their values from the wrapped device,
 * which therefore keeps its own retry count, timeout reporting and discovery time.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.blescan.communication.BleCommunicationChannel
import com.landalia.connectivity.blescan.communication.CommunicableBleDevice
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannel
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpBleWriteRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError

import kotlinx.coroutines.CoroutineScope

/**
 * Adapts HdcpCommunicableLandaliaBleDevice to CommunicableBleDevice, taking its retry limit, timeout
 * handling and discovery timestamp from that device.
 */
internal class HdcpCommunicableDevice(
    private val device: HdcpCommunicableLandaliaBleDevice,
    userScope: CoroutineScope,
    tag: String,

    channel: BleCommunicationChannel<
            HdcpBleChannel,                 // Channel type
            HdcpBleWriteRequest,            // Request type
            HdcpBleChannelResponse,         // Response type
            HdcpResponseContract?,     // Response contract type
            HdcpCommunicationError?          // Error type
            >
) : CommunicableBleDevice<
        HdcpBleChannel,             // Channel type
        HdcpBleWriteRequest,        // Request type
        HdcpBleChannelResponse,     // Response type
        HdcpResponseContract?,       // Response contract type
        HdcpCommunicationError?      // Error type
    >(
        device, tag, channel, userScope
) {
    /**
     * Read once when this wrapper is built, from the device's fixed value of 3.
     */
    override val maxSendOnTimeoutRetryCount = device.maxRetryOnTimeoutSend
    /**
     * Ignores the passed callback. It reports TIMEOUT to the callback the device stored at its
     * latest accepted send, which also frees the device for its next send. If no send has stored a
     * callback yet, nothing happens.
     */
    override fun notifySendTimeoutError(callback: ResponseCallback<HdcpBleChannelResponse>) {device.responseCallback?.let { device.notifySendRequestTimeoutError(it) }}
    /**
     * A getter rather than a stored value, so each read returns the device's current discovery
     * timestamp.
     */
    override val discoveryTimestamp get() = device.discoveryTimestamp
}
