package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelParsedResponse

/**
 * High level wrapper class to group all possible response cases.
 */
internal sealed class WriteListResponse : HdcpChannelParsedResponse
