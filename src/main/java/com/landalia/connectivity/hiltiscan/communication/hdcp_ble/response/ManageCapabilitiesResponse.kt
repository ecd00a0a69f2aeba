/*
 * Sealed root for manage-capabilities replies, so a when over its subtypes can be exhaustive.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelParsedResponse

sealed class ManageCapabilitiesResponse: HdcpChannelParsedResponse
