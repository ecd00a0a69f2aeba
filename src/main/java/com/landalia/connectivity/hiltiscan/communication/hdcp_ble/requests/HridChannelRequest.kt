package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

/**
 * Internal, abstract representation of HRID requests.
 */
sealed class HridChannelRequest : AbstractHdcpChannelRequest()
