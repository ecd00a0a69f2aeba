/*
 * A telegram made of the fixed header plus a data block. An internal HdcpTelegram built from the
 * same control byte, address and data supplies the checksum and payload. Serializing gives that
 * header's bytes followed by the block data and its CRC16, the layout that
 * HdcProtocol.createTelegram splits apart again.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

internal data class HdcpBlockListTelegram(
    override val controlByte: Byte,
    override val address: ByteArray,
    override val data: ByteArray,
    val dataBlock: HdcpDataBlock
) : HdcpTelegramContract {
    private val simpleTelegram = HdcpTelegram(
        controlByte = controlByte,
        address = address,
        data = data
    )

    override val controlSum: Byte = simpleTelegram.controlSum
    override val payload: ByteArray = simpleTelegram.payload

    override fun asBytes(): ByteArray =
        simpleTelegram.asBytes() + dataBlock.asBytes()

    /**
     * These overrides replace the data-class defaults, which would compare ByteArray fields by
     * reference. Address and data are compared by content, and the block and inner telegram
     * through their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HdcpBlockListTelegram

        if (controlByte != other.controlByte) return false
        if (!address.contentEquals(other.address)) return false
        if (!data.contentEquals(other.data)) return false
        if (dataBlock != other.dataBlock) return false
        if (simpleTelegram != other.simpleTelegram) return false
        if (controlSum != other.controlSum) return false

        return true
    }

    /**
     * The hash mixes the same fields that equals compares, with content hashes for the arrays, so
     * telegrams that are equal produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = controlByte.toInt()
        result = 31 * result + address.contentHashCode()
        result = 31 * result + data.contentHashCode()
        result = 31 * result + dataBlock.hashCode()
        result = 31 * result + simpleTelegram.hashCode()
        result = 31 * result + controlSum
        return result
    }
}
