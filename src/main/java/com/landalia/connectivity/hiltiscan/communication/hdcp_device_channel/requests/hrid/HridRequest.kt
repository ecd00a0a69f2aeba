/*
 * Base for plain HRID requests: sends HRID_REQUEST_CODE and a two-byte header, command code then
 * parameter, plus data, to HdcpRequest.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_device_channel.requests.hrid

import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpRequest

abstract class HridRequest(
    protected val hridCommandCode: Byte,
    requestParam: Byte,
    data: ByteArray
) : HdcpRequest(HRID_REQUEST_CODE, byteArrayOf(hridCommandCode, requestParam), data)
