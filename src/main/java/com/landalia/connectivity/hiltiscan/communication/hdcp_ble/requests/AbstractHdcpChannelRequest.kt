package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

import com.landalia.connectivity.corescan.communication.RequestContract

/**
 * Internal, abstract representation of HDCP requests send by BLE data channel.
 */
sealed class AbstractHdcpChannelRequest : RequestContract
