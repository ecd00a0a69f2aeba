/*
 * Request to write a byte payload to one characteristic, with equality and hashing over the
 * payload's contents so identical bytes held in separate arrays compare equal.
 */
package com.landalia.connectivity.blescan.communication.model

import java.util.UUID

data class BleWriteRequest(
    override val serviceId: UUID,
    override val characteristicUUID: UUID,
    val byteBuffer: ByteArray
) : BleRequestContract {

    // Compares the buffer by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BleWriteRequest

        if (characteristicUUID != other.characteristicUUID) return false
        if (serviceId != other.serviceId) return false
        if (!byteBuffer.contentEquals(other.byteBuffer)) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields with the usual multiplier 31 in the same order that equals checks
        // them, so equal requests get equal hashes.
        var result = characteristicUUID.hashCode()
        result = 31 * result + serviceId.hashCode()
        result = 31 * result + byteBuffer.contentHashCode()
        return result
    }
}
