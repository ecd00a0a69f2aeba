/*
 * Models the parsed demo mode reply as a sealed type, so a `when` over it can cover both cases
 * without an else branch.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelParsedResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HridErrorResponseContract
import com.landalia.connectivity.hiltiscan.model.ble.DemoMode

sealed class DemoModeResponse : HdcpChannelParsedResponse {

    /**
     * Wraps the DemoMode value that a successful reply decoded.
     */
    data class DemoModeSuccessResponse(val demoMode: DemoMode) : DemoModeResponse()
    /**
     * Implements HridErrorResponseContract so the failure is read through hridError; as a data
     * class, two errors with equal HridError values compare equal.
     */
    data class DemoModeErrorResponse(override val hridError: HridError) : DemoModeResponse(),
        HridErrorResponseContract
}
