/*
 * Chooses which operation object carries out a given channel request, based only on the request's
 * runtime type. Every branch passes the same device, response callback and timeout straight
 * through, so the operations differ only in how they build requests and interpret replies. Callers
 * get back a RequestOperationContract and need not know which concrete class they received.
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
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.AbstractHdcpChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.ActivityLogChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.ConfigureDataTransferChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.DemoModeChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.FreeListChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.HdcpChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.InitListChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.ManageCapabilitiesChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.ReadHridsChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.ReadListChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.ReadLogsChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.WriteListChannelRequest

/**
 * A stateless singleton, so create can be called from anywhere without setup, and concurrent calls
 * share nothing.
 */
internal object HdcRequestOperationFactory {
    /**
     * Builds one new operation object per call and does not send anything itself; the caller
     * decides when to start it. The timeout is forwarded untouched, so its unit is whatever the
     * receiving operation and device expect.
     */
    fun create(
        request: AbstractHdcpChannelRequest,
        device: CommunicableBleDevice<
                HdcpBleChannel,
                HdcpBleWriteRequest,
                HdcpBleChannelResponse,
                HdcpResponseContract?,
                HdcpCommunicationError?
                >,
        responseCallback: ResponseCallback<HdcpChannelResponse>,
        timeout: Int,
    ): RequestOperationContract {
        // Because this when is used as an expression and has no else branch, the compiler accepts
        // it only if the listed cases cover every possible AbstractHdcpChannelRequest. Adding a
        // new request subtype therefore causes a compile error here until a branch is added.
        // Branches are tested from top to bottom and the first matching is check wins, so a
        // subtype placed below one of its own supertypes would never be reached. For example, if a
        // request type extended HdcpChannelRequest, it would fall into the generic
        // RequestOperation branch instead of its own.
        return when (request) {
            is HdcpChannelRequest -> RequestOperation(request, device, responseCallback, timeout)
            is FreeListChannelRequest -> FreeListRequestOperation(
                request,
                device,
                responseCallback,
                timeout,
            )
            is ReadListChannelRequest -> ReadListBlockRequestOperation(
                request,
                device,
                responseCallback,
                timeout,
            )
            is ReadHridsChannelRequest -> ReadHridsBlockRequestOperation(
                request,
                device,
                responseCallback,
                timeout,
            )
            is WriteListChannelRequest -> WriteListBlockRequestOperation(
                request,
                device,
                responseCallback,
                timeout,
            )
            is InitListChannelRequest -> InitListRequestOperation(
                request,
                device,
                responseCallback,
                timeout,
            )
            is ManageCapabilitiesChannelRequest -> ManageCapabilitiesRequestOperation(
                request,
                device,
                responseCallback,
                timeout,
            )
            is ConfigureDataTransferChannelRequest -> ConfigureDataTransferRequestOperation(
                request,
                device,
                responseCallback,
                timeout,
            )
            is ReadLogsChannelRequest -> ReadLogsBlockRequestOperation(
                request,
                device,
                responseCallback,
                timeout,
            )
            is DemoModeChannelRequest -> DemoModeRequestOperation(
                request,
                device,
                responseCallback,
                timeout,
            )
            is ActivityLogChannelRequest -> ActivityLogRequestOperation(
                request,
                device,
                responseCallback,
                timeout,
            )
        }
    }
}
