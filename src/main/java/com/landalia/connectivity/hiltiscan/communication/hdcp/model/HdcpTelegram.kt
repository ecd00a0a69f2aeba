/*
 * Models one HDCP telegram made of a control byte, an address and data. A CRC-8 checksum over the
 * control byte, address and data is computed once when the object is built. asBytes lays the parts
 * out in order: control byte, address, data, then checksum. Equality and hashing compare array
 * contents rather than array identity.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

import com.landalia.connectivity.hiltiscan.communication.hdcp.utils.CrcCalculator

data class HdcpTelegram(
    override val controlByte: Byte,
    override val address: ByteArray,
    override val data: ByteArray
) : HdcpTelegramContract {

    override val payload: ByteArray = address + data
    override val controlSum: Byte = CrcCalculator.crc8(byteArrayOf(controlByte) + payload)

    override fun asBytes(): ByteArray {
        // For example, a two-byte address with two data bytes gives a six-byte frame: control,
        // address, data, CRC.
        return byteArrayOf(controlByte) + payload + controlSum
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requiring the exact same class means a subclass instance never equals an HdcpTelegram.
        if (javaClass != other?.javaClass) return false

        other as HdcpTelegram

        if (controlByte != other.controlByte) return false
        if (!address.contentEquals(other.address)) return false
        if (!data.contentEquals(other.data)) return false
        if (controlSum != other.controlSum) return false

        return true
    }

    override fun hashCode(): Int {
        var result = controlByte.hashCode()
        result = 31 * result + address.contentHashCode()
        result = 31 * result + data.contentHashCode()
        result = 31 * result + controlSum
        return result
    }

    override fun toString(): String {
        return "HdcpTelegram(controlByte=$controlByte, address=${address.contentToString()}, data=${data.contentToString()})"
    }
}
