package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpRequestContract

/**
 * Internal representation of HDCP request send by BLE data channel.
 *
 * @property hdcpRequestContract Representation of HDCP request send by high level interface.
 */
internal class HdcpChannelRequest(val hdcpRequestContract: HdcpRequestContract) : AbstractHdcpChannelRequest()
