/*
 * Supplies the init-list variant of the list-id request flow that
 * AbstractListIdResponseRequestOperation drives. It differs from the free-list operation only in
 * the request it builds: both the list id and the HRID list go into the outgoing request. The base
 * class receives the device, callback and timeout unchanged and handles the exchange; this class
 * fills in how to build the request and how to wrap a list id or an HridError.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.dispatchers

import com.landalia.connectivity.blescan.communication.CommunicableBleDevice
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.InitListHridRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannel
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpBleWriteRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.InitListChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.InitListErrorResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.InitListSuccessResponse

/**
 * The callback is held as a property and also passed to the base constructor, so both refer to the
 * same callback instance.
 */
internal class InitListRequestOperation(
    private val request: InitListChannelRequest,
    device: CommunicableBleDevice<
            HdcpBleChannel,
            HdcpBleWriteRequest,
            HdcpBleChannelResponse,
            HdcpResponseContract?,
            HdcpCommunicationError?,
            >,
    private val responseCallback: ResponseCallback<HdcpChannelResponse>,
    timeout: Int,
) : AbstractListIdResponseRequestOperation(device, responseCallback, timeout) {
    /**
     * Passes hridsList through as given, with no checks here, so an empty list is sent as it is.
     */
    override fun getRequest() = InitListHridRequest(request.listId, request.hridsList)
    /**
     * The list id comes from the base class argument, not from request.listId.
     */
    override fun getSuccessResponse(listId: Int): InitListSuccessResponse = InitListSuccessResponse(listId)
    /**
     * Wraps the HridError as given, without mapping it.
     */
    override fun getErrorResponse(error: HridError): InitListErrorResponse = InitListErrorResponse(error)
}
