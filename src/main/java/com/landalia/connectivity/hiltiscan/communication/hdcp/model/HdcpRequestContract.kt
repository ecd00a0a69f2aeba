/*
 * Declares a request's command, address, data and payload, plus its telegram.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

interface HdcpRequestContract: HdcProtocolConvertible {

    val command: Byte
    val address: ByteArray
    val data: ByteArray
    val payload: ByteArray
}
