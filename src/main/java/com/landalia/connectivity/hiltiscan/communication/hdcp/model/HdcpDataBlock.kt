/*
 * Holds data-block bytes and computes their CRC16 once, at construction. asBytes appends that
 * checksum after the data, and equality and hashing compare both arrays by content rather than by
 * reference.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

import com.landalia.connectivity.hiltiscan.communication.hdcp.ByteSerializable
import com.landalia.connectivity.hiltiscan.communication.hdcp.utils.CrcCalculator

internal data class HdcpDataBlock(
    val data: ByteArray
) : ByteSerializable {

    /**
     * The checksum is computed only here, so later changes to the same data array are not
     * reflected in it.
     */
    val controlSum: ByteArray = CrcCalculator.crc16(data)

    override fun asBytes(): ByteArray = data + controlSum

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HdcpDataBlock

        if (!data.contentEquals(other.data)) return false
        if (!controlSum.contentEquals(other.controlSum)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data.contentHashCode()
        result = 31 * result + controlSum.contentHashCode()
        return result
    }
}
