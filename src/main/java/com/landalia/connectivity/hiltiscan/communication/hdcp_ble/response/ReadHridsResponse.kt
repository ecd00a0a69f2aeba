/*
 * Sealed base for ReadHrids replies; a when over its subtypes needs no else branch.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelParsedResponse

sealed class ReadHridsResponse: HdcpChannelParsedResponse
