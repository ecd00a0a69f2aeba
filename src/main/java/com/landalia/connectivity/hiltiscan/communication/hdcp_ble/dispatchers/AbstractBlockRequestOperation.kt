/*
 * Base for operations that send one prepared write request to a BLE device with a timeout and
 * route the reply to one of two subclass hooks. send is final, so subclasses only build the
 * request and handle each outcome. The stored responseCallback is left for subclasses to notify
 * from those hooks.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.dispatchers

import com.landalia.connectivity.blescan.communication.CommunicableBleDevice
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannel
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpBleWriteRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError

abstract class AbstractBlockRequestOperation<T : ResponseCallback<out HdcpChannelResponse>>(
    private val device: CommunicableBleDevice<HdcpBleChannel, HdcpBleWriteRequest, HdcpBleChannelResponse, HdcpResponseContract?, HdcpCommunicationError?>,
    protected val responseCallback: T,
    private val timeout: Int
) : RequestOperationContract {

    protected abstract fun prepareRequest(): HdcpBleWriteRequest

    abstract fun onToolResponse(response: HdcpBleChannelResponse)

    abstract fun onCommunicationError(response: HdcpBleChannelResponse)

    final override fun send() {
        device.send(
            prepareRequest(),
            timeout,
            object : ResponseCallback<HdcpBleChannelResponse> {
                override fun onResponse(response: HdcpBleChannelResponse) {
                    // A non-null error always goes to onCommunicationError, even if a response is
                    // also set; otherwise the reply counts as a tool response, whose response
                    // field may still be null.
                    if (response.error != null) {
                        onCommunicationError(response)
                    } else {
                        onToolResponse(response)
                    }
                }
            })
    }
}
