/*
 * Builds an HDCP request, picking a block-list request whenever a data block is given and a plain
 * request when it is null.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

object HdcpRequestFactory {

    fun create(
        command: Byte,
        address: ByteArray,
        data: ByteArray,
        dataBlock: ByteArray? = null
    ): HdcpRequestContract {
        return if (dataBlock == null) {
            HdcpRequest(command, address, data)
        } else {
            HdcpBlockListRequest(command, address, data, dataBlock)
        }
    }
}
