/*
 * Supplies the free-list variant of the list-id request flow that
 * AbstractListIdResponseRequestOperation drives. The subclass only fills in three hooks: the HRID
 * request to send, built from the channel request's list id, and how to wrap a list id or an
 * HridError as the typed success or error response. Sending, timeout handling and callback
 * delivery stay in the base class, which receives the device, callback and timeout unchanged.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.dispatchers

import com.landalia.connectivity.blescan.communication.CommunicableBleDevice
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.FreeListHridRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannel
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpBleWriteRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.FreeListChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.FreeListErrorResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.FreeListSuccessResponse

/**
 * The callback is kept as a property here and also passed to the base constructor, so both refer
 * to the same callback instance.
 */
internal class FreeListRequestOperation(
    private val request: FreeListChannelRequest,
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
     * Only listId is read from the channel request; nothing else it holds reaches the HRID
     * request.
     */
    override fun getRequest() = FreeListHridRequest(request.listId)
    /**
     * The list id wrapped here is the argument the base class passes in, not request.listId, so
     * the success response reports whatever id the base hands over.
     */
    override fun getSuccessResponse(listId: Int): FreeListSuccessResponse = FreeListSuccessResponse(listId)
    /**
     * Wraps the HridError as given, without mapping or filtering it.
     */
    override fun getErrorResponse(error: HridError): FreeListErrorResponse = FreeListErrorResponse(error)
}
