/*
 * Reassembles a telegram that arrives in several chunks. The first chunk after a reset fixes the
 * expected total length, and later chunks are appended until the buffer size matches it exactly.
 * The buffer is then turned into a telegram and handed to onTelegramCollected, and the collector
 * resets for the next telegram. A chunk that pushes the buffer past the expected length throws
 * instead.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble

import com.landalia.connectivity.hiltiscan.communication.hdcp.HdcProtocol
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpTelegramContract
import kotlin.properties.Delegates

class HdcpTelegramCollector {
    private var telegramExpectedLength: Long = HdcProtocol.DEFAULT_TELEGRAM_LENGTH.toLong()
    private var buffer: ByteArray = byteArrayOf()
    private var isCollecting = false
    var onTelegramCollected: ((HdcpTelegramContract) -> Unit)? = null
    /**
     * Assigning a non-null telegram fires the callback, so the assignment in emit is what notifies
     * listeners.
     */
    private var telegram: HdcpTelegramContract? by Delegates.observable<HdcpTelegramContract?>(null) { _, _, newValue ->
        if (newValue != null) {
            onTelegramCollected?.invoke(newValue)
        }
    }

    fun emit(data: ByteArray) {
        if (!isCollecting) {
            isCollecting = true
            // Only the first chunk of each telegram is used to read the length.
            telegramExpectedLength = calculateTelegramExpectedLength(data)
            require(data.size >= HdcProtocol.DEFAULT_TELEGRAM_LENGTH) { "Data size is less then expected!" }
        }

        buffer += data
        when {
            telegramExpectedLength == buffer.size.toLong() -> {
                telegram = HdcProtocol.createTelegram(buffer)
                resetCollecting()
            }
            telegramExpectedLength < buffer.size -> {
                throw IllegalArgumentException("Data size is more then expected!")
            }
        }
    }

    internal fun resetCollecting() {
        buffer = byteArrayOf()
        isCollecting = false
        telegramExpectedLength = 0
    }

    // 6-byte header, followed by the data block if present
    private fun calculateTelegramExpectedLength(data: ByteArray): Long {
        // A chunk no longer than the header is taken to have no data block; a longer chunk has its
        // block length read from the header and added to the header size.
        return if (data.size > HdcProtocol.DEFAULT_TELEGRAM_LENGTH) {
            HdcProtocol.DEFAULT_TELEGRAM_LENGTH + HdcProtocol.getDataBlockLength(data)
        } else {
            HdcProtocol.DEFAULT_TELEGRAM_LENGTH.toLong()
        }
    }
}
