/*
 * A request contract that adds a raw data block and a header array.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

interface HdcpBlockListRequestContract: HdcpRequestContract {

    val dataBlock: ByteArray
    val header: ByteArray
}
