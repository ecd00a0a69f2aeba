/*
 * Sets the tool's demo mode in one request and response exchange, then reports the resulting
 * state. send writes a DemoModeRequest. Its callback forwards a transport error unchanged or
 * passes the tool response to notifyToolResponse. There, a success becomes the demo-mode state
 * read from the telegram, and an error response becomes an HRID error. Unlike the block
 * operations, it implements RequestOperationContract directly and keeps no state between calls.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.dispatchers

import com.landalia.connectivity.blescan.communication.CommunicableBleDevice
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpErrorResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpSuccessResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.dx.DemoModeRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridErrorFactory
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannel
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpBleWriteRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.DemoModeChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.DemoModeResponse
import com.landalia.connectivity.hiltiscan.model.ble.DemoMode

internal class DemoModeRequestOperation(private val request: DemoModeChannelRequest,
                                        private val device: CommunicableBleDevice<HdcpBleChannel, HdcpBleWriteRequest, HdcpBleChannelResponse, HdcpResponseContract?, HdcpCommunicationError?>,
                                        private val responseCallback: ResponseCallback<HdcpChannelResponse>,
                                        private val timeout: Int) : RequestOperationContract {

    override fun send() {
        device.send(HdcpBleWriteRequest(DemoModeRequest(request.demoMode)), timeout, object : ResponseCallback<HdcpBleChannelResponse> {
            override fun onResponse(response: HdcpBleChannelResponse) {
                // onResponse returns Unit and never null, so the elvis branch runs only when error
                // is null. In that case a response is assumed, and a null throws
                // NullPointerException.
                response.error?.let {
                    responseCallback.onResponse(HdcpChannelResponse(error = it))
                } ?: notifyToolResponse(response.response!!)
            }
        })
    }

    /**
     * A response that is neither a success nor an error throws RuntimeException inside the device
     * callback instead of reaching responseCallback.
     */
    internal fun notifyToolResponse(response: HdcpResponseContract) {
        responseCallback.onResponse(HdcpChannelResponse(response = when (response) {
            is HdcpSuccessResponse -> parseSuccessResponse(response)
            is HdcpErrorResponse -> DemoModeResponse.DemoModeErrorResponse(HridErrorFactory.create(response))
            else -> throw RuntimeException("Unsupported response type.")
        }))
    }

    private fun parseSuccessResponse(response: HdcpResponseContract): DemoModeResponse.DemoModeSuccessResponse = with(response.hdcpTelegram) {
        // The mode counts as activated if either the first address byte or the first data byte
        // equals 1; any other value gives DEACTIVATED.
        DemoModeResponse.DemoModeSuccessResponse(if (address[0] == 1.toByte() || data[0] == 1.toByte()) DemoMode.ACTIVATED else DemoMode.DEACTIVATED)
    }
}
