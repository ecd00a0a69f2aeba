package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

/**
 * Internal, abstract representation of HRID requests.
 */
internal sealed class HridChannelRequest : AbstractHdcpChannelRequest()
