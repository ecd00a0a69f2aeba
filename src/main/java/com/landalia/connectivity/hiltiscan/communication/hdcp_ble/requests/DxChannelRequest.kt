package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

/**
 * Internal, abstract representation of DX requests.
 */
internal sealed class DxChannelRequest : AbstractHdcpChannelRequest()
