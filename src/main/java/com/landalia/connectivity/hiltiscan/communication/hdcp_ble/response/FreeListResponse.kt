/*
 * Sealed root for free-list outcomes, split into success and error subclasses in separate files.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelParsedResponse

sealed class FreeListResponse : HdcpChannelParsedResponse
