/*
 * Describes a reply as the request it answers plus its payload bytes.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

interface HdcpResponseContract : HdcProtocolConvertible {
    val hdcpRequest: HdcpRequestContract
    val payload: ByteArray
}
