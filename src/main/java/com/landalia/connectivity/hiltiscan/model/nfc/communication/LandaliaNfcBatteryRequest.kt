/*
 * Builds, at construction, four ISO 15693 requests that run in order: enable the FTM buffer, send
 * a fixed command, write a payload carrying the key, then disable the buffer. All but the enable
 * and disable requests use manufacturer code 0x02.
 */
package com.landalia.connectivity.hiltiscan.model.nfc.communication

import com.landalia.connectivity.corescan.communication.RequestContract
import com.landalia.connectivity.nfcscan.communication.NfcIso15693Request

/** Represents a Landalia battery request. */
class LandaliaNfcBatteryRequest(key: String) : RequestContract {
    /** List of Landalia battery requests. */
    internal val iso15693RequestList = listOf(
        NxpEnableFTMBufferRequest(true),
        NfcIso15693Request(
            MANUFACTURER_CODE,
            byteArrayOf(0xAD.toByte(), 0x02),
            byteArrayOf(0x0D)
        ),
        NfcIso15693Request(MANUFACTURER_CODE, WRITE_FTM_BUFFER_CMD, createPayload(key)),
        NxpEnableFTMBufferRequest(false)
    )

    private companion object {
        private const val MANUFACTURER_CODE = 0x02.toByte()
        private val WRITE_FTM_BUFFER_CMD = byteArrayOf(0xAA.toByte(), 0x02)
        private val LOCK_UNLOCK_CMD = byteArrayOf(0x0A, 0x3C)
        private val HEADER = byteArrayOf(0x40, 0x00, 0x00, 0x00)

        /** Creates a payload from a given [key]. */
        private fun createPayload(key: String): ByteArray {
            // The 1 counts the length byte appended after LOCK_UNLOCK_CMD, so 2 + 4 + 1 = 7 bytes
            // come before the key.
            val totalLengthWithoutKey = LOCK_UNLOCK_CMD.size + HEADER.size + 1
            // Limits the key to 248 characters, so messageLength is at most 255 and fits one byte.
            if (key.length > 255 - totalLengthWithoutKey) {
                throw IllegalArgumentException("Key is too long")
            }

            val messageLength = totalLengthWithoutKey + key.length

            var bleMessage = LOCK_UNLOCK_CMD
            bleMessage += messageLength.toByte()
            bleMessage += HEADER
            bleMessage += key.toByteArray()

            val bleMessageLength = bleMessage.size
            // Prepends the size minus one; for key "abc" the body is 10 bytes (2 command, length
            // 10, 4 header, 3 key), giving 11 bytes that start with 9.
            bleMessage = byteArrayOf((bleMessageLength - 1).toByte()) + bleMessage
            return bleMessage
        }
    }
}
