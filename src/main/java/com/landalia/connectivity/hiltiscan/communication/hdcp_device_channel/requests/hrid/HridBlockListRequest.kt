/*
 * Base for HRID block-list requests: sends HRID_REQUEST_CODE and a two-byte header, command code
 * then parameter, with data and data block to HdcpBlockListRequest.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_device_channel.requests.hrid

import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpBlockListRequest

abstract class HridBlockListRequest(
    protected val hridCommandCode: Byte,
    requestParam: Byte,
    data: ByteArray,
    dataBlock: ByteArray
) : HdcpBlockListRequest(HRID_REQUEST_CODE, byteArrayOf(hridCommandCode, requestParam), data, dataBlock)
