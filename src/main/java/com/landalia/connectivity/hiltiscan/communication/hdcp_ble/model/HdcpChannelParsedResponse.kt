/*
 * A marker type with no members, used as the payload type of HdcpChannelResponse.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model

interface HdcpChannelParsedResponse
