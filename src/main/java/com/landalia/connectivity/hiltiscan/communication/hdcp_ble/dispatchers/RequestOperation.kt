/*
 * Performs a single request/response exchange: the request's HDCP contract is written to the
 * device with the given timeout, and the reply is translated into an HdcpChannelResponse for the
 * caller. The operation keeps no state between calls, so every send() issues one independent write
 * and produces one callback per device response.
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
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.HdcpChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.HdcpChannelToolResponse

internal class RequestOperation(private val request: HdcpChannelRequest,
                                private val device: CommunicableBleDevice<HdcpBleChannel, HdcpBleWriteRequest, HdcpBleChannelResponse, HdcpResponseContract?, HdcpCommunicationError?>,
                                private val responseCallback: ResponseCallback<HdcpChannelResponse>,
                                private val timeout: Int) : RequestOperationContract {


    override fun send() {
        val hdcpResponseContract = request.hdcpRequestContract

        // The adapter callback converts the BLE-level response. The tool response is wrapped only
        // when present, so a reply carrying only an error reaches the caller with a null response
        // part.
        device.send(HdcpBleWriteRequest(hdcpResponseContract), timeout, object : ResponseCallback<HdcpBleChannelResponse> {
            override fun onResponse(response: HdcpBleChannelResponse) {
                responseCallback.onResponse(HdcpChannelResponse(response.error, response.response?.let { HdcpChannelToolResponse(it) }))
            }

        })

    }

}
