/*
 * Models the parsed activity log reply as a sealed type, so a `when` over it can cover both cases
 * without an else branch.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelParsedResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HridErrorResponseContract

sealed class ActivityLogResponse : HdcpChannelParsedResponse {

    /**
     * Keeps the entries in the order they were given; an empty list is still a success.
     */
    data class ActivityLogSuccessResponse(val logs: List<ActivityLogEntry>) : ActivityLogResponse()
    /**
     * Exposes the failure through HridErrorResponseContract's hridError rather than through a log
     * list.
     */
    data class ActivityLogErrorResponse(override val hridError: HridError) : ActivityLogResponse(),
        HridErrorResponseContract
}
