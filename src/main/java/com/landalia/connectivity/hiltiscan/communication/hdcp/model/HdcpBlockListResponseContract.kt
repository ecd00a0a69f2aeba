/*
 * A response contract that also exposes a data block with its computed CRC16.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

internal interface HdcpBlockListResponseContract: HdcpResponseContract {

    val dataBlock: HdcpDataBlock
}
