/*
 * Sends a single capabilities request to the device and reports one parsed answer. The selector
 * decides the direction: the max-block-size-of-master selector becomes a write request, and any
 * other selector becomes a read request. The device's reply takes one of two paths. A channel
 * error is forwarded as it stands, while a tool response goes through
 * ManageCapabilitiesResponseParser before it reaches the callback.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.dispatchers

import com.landalia.connectivity.blescan.communication.CommunicableBleDevice
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpRequestContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.ReadCapabilitiesHridRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.WriteCapabilitiesHridRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannel
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpBleWriteRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.parsers.ManageCapabilitiesResponseParser
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.ManageCapabilitiesChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.RequestCapabilitySelector

/**
 * Implements RequestOperationContract directly rather than through a base class, so send is the
 * whole lifecycle. There are no retries and no multi-block handling.
 */
internal class ManageCapabilitiesRequestOperation(
    private val request: ManageCapabilitiesChannelRequest,
    private val device: CommunicableBleDevice<
            HdcpBleChannel,
            HdcpBleWriteRequest,
            HdcpBleChannelResponse,
            HdcpResponseContract?,
            HdcpCommunicationError?,
            >,
    private val responseCallback: ResponseCallback<HdcpChannelResponse>,
    private val timeout: Int,
) : RequestOperationContract {
    override fun send() {
        // Either branch yields an HdcpRequestContract, so the rest of send does not depend on
        // which direction was chosen.
        val hridRequest: HdcpRequestContract =
            if (request.selector is RequestCapabilitySelector.MaxBlockSizeOfMaster) {
                // The explicit cast is needed because request.selector is not smart-cast here. It
                // cannot fail, since the if condition has just checked the same type.
                WriteCapabilitiesHridRequest(request.selector as RequestCapabilitySelector.MaxBlockSizeOfMaster)
            } else {
                // Every selector other than MaxBlockSizeOfMaster, including any added later, is
                // sent as a read.
                ReadCapabilitiesHridRequest(request.selector)
            }
        // The timeout is handed straight to device.send, and this object does not keep a timer of
        // its own.
        device.send(HdcpBleWriteRequest(hridRequest), timeout, object : ResponseCallback<HdcpBleChannelResponse> {
            override fun onResponse(response: HdcpBleChannelResponse) {
                    // The error is checked first. If there is no error, response.response must be
                    // non-null, and the !! throws if it is not.
                    response.error?.let {
                        responseCallback.onResponse(HdcpChannelResponse(it))
                    } ?: notifyToolResponse(response.response!!)
            }
        })
    }

    private fun notifyToolResponse(response: HdcpResponseContract) {
        // A new parser is created for every reply. Its result is wrapped as a success-shaped
        // HdcpChannelResponse even though the parser's output type is not checked here.
        val parsed = ManageCapabilitiesResponseParser().parse(response)
        responseCallback.onResponse(HdcpChannelResponse(response = parsed))
    }
}
