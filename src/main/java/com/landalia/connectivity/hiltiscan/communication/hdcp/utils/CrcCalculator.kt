/*
 * Computes two checksums over byte arrays: a one-byte XOR of every byte, and a two-byte value
 * seeded with 0xFFFF and returned low byte first.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.utils

import kotlin.experimental.xor

object CrcCalculator {
    /**
     * Null or empty input yields 0; otherwise every byte is XORed in, so [1, 2, 3] gives 1 xor 2 =
     * 3, then 3 xor 3 = 0.
     */
    fun crc8(bytes: ByteArray?): Byte {
        if (bytes == null) {
            return 0
        }

        var crc: Byte = 0
        for (b in bytes) {
            crc = (crc xor b).toByte()
        }
        return crc
    }

    fun crc16(bytes: ByteArray): ByteArray {
        var crc = 0xFFFF
        for (b in bytes) {
            crc = crc shl 8 or (crc ushr 8) and 0xffff
            crc = crc xor (b.toInt() and 0xff)
            crc = crc xor ((crc and 0xff) shr 4)
            crc = crc xor (crc shl 12 and 0xffff)
            crc = crc xor ((crc and 0xff) shl 5 and 0xffff)
        }
        crc = crc and 0xffff
        // Index 0 holds the low byte and index 1 the high byte.
        val bytesResponse = ByteArray(2)
        bytesResponse[0] = (crc and 0xff).toByte()
        bytesResponse[1] = ((crc shr 8) and 0xff).toByte()
        return bytesResponse
    }
}
