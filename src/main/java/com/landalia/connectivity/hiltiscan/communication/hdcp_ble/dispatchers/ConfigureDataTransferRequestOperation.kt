/*
 * Sends one request that configures data transfer for a list id and a selector, and maps the
 * tool's answer to a success or an error response. The sending and the handling of the response
 * come from AbstractListIdResponseRequestOperation. This class supplies the request and the two
 * response factories that the base class calls.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.dispatchers

import com.landalia.connectivity.blescan.communication.CommunicableBleDevice
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.ConfigureDataTransferRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannel
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpBleWriteRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.ConfigureDataTransferChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.ConfigureDataTransferErrorResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.ConfigureDataTransferSuccessResponse

internal class ConfigureDataTransferRequestOperation(private val request: ConfigureDataTransferChannelRequest,
                                                     device: CommunicableBleDevice<HdcpBleChannel, HdcpBleWriteRequest, HdcpBleChannelResponse, HdcpResponseContract?, HdcpCommunicationError?>,
                                                     responseCallback: ResponseCallback<HdcpChannelResponse>,
                                                     timeout: Int) : AbstractListIdResponseRequestOperation(device, responseCallback, timeout) {

    /**
     * Built fresh on each call from the channel request's listId and selector.
     */
    override fun getRequest(): ConfigureDataTransferRequest = ConfigureDataTransferRequest(request.listId, request.selector)

    /**
     * Wraps the list id handed over by the base class without changing it.
     */
    override fun getSuccessResponse(listId: Int): ConfigureDataTransferSuccessResponse = ConfigureDataTransferSuccessResponse(listId)

    /**
     * Wraps the tool's HRID error unchanged.
     */
    override fun getErrorResponse(error: HridError): ConfigureDataTransferErrorResponse = ConfigureDataTransferErrorResponse(error)
}
