/*
 * Declares a telegram's control byte, address, data, payload and checksum, and requires each
 * implementation to serialize itself through asBytes.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

import com.landalia.connectivity.hiltiscan.communication.hdcp.ByteSerializable

interface HdcpTelegramContract : ByteSerializable {
    val controlByte: Byte
    val address: ByteArray
    val data: ByteArray
    val payload: ByteArray
    val controlSum: Byte

    override fun asBytes(): ByteArray
}
