package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelParsedResponse

/**
 * A wrapper class around a direct HDCP response
 */
class HdcpChannelToolResponse(
    /**
     * The direct response of the HDCP command as per its specification
     */
    val hdcpResponse: HdcpResponseContract
) : HdcpChannelParsedResponse
