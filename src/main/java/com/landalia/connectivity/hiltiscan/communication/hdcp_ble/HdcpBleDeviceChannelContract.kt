/*
 * Narrows the generic channel contract to HDCP requests, HDCP channel responses and BLE channel
 * errors, giving BLE channel implementations one typed interface without adding members.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble

import com.landalia.connectivity.blescan.communication.BleChannelError
import com.landalia.connectivity.corescan.communication.ChannelContract
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.AbstractHdcpChannelRequest

interface HdcpBleDeviceChannelContract :
    ChannelContract<AbstractHdcpChannelRequest, HdcpChannelResponse, BleChannelError>
