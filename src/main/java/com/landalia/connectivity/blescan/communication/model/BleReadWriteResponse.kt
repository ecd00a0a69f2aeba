/*
 * Success payload for a read or write, holding the characteristic UUID and optional bytes, with
 * equality based on array contents.
 */
package com.landalia.connectivity.blescan.communication.model

import java.util.UUID

data class BleReadWriteResponse(
    override val characteristicUUID: UUID?,
    val byteBuffer: ByteArray? = null

) : BleSuccessResponse(characteristicUUID) {

    // Compares the buffer by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BleReadWriteResponse

        if (characteristicUUID != other.characteristicUUID) return false
        // contentEquals accepts nulls: two null buffers count as equal, while null against
        // non-null counts as different.
        if (!byteBuffer.contentEquals(other.byteBuffer)) return false

        return true
    }

    override fun hashCode(): Int {
        // contentHashCode gives 0 for a null buffer, so a null UUID with a null buffer hashes to
        // 0, which stays consistent with equals.
        return (characteristicUUID?.hashCode() ?: 0) * 31 + byteBuffer.contentHashCode()
    }
}
