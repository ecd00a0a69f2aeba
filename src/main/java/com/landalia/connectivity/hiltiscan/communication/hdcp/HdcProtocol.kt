/*
 * Parses received byte buffers into telegram objects by checking a CRC8 over the fixed header and,
 * when enough bytes follow it, a CRC16 over an attached data block. It also reads a data-block
 * length from a header, serializes telegrams through their own asBytes, and classifies control
 * bytes as error codes. The object holds no state. createTelegram throws IllegalArgumentException
 * for buffers under six bytes and CrcException when either checksum does not match.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp

import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.encoding.util.bytes.TextConverter
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpBlockListTelegram
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpDataBlock
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpTelegram
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpTelegramContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.utils.CrcCalculator
import com.landalia.connectivity.hiltiscan.communication.hdcp.utils.CrcException

internal object HdcProtocol {

    /**
     * Six bytes make up the header: one control byte, two address bytes, two data bytes and one
     * CRC8 byte.
     */
    const val DEFAULT_TELEGRAM_LENGTH = 6
    private const val START_LENGTH_INFO_BYTES = 3
    private const val END_LENGTH_INFO_BYTES = 4
    /**
     * A buffer needs at least 6 + 3 = 9 bytes to be read as carrying a data block, which means at
     * least one block byte plus two CRC16 bytes.
     */
    private const val MINIMAL_DATA_BLOCK_LENGTH = START_LENGTH_INFO_BYTES
    private const val DATA_BLOCK_CRC_LENGTH = 2

    private const val CTRL_CODE_INDEX = 0
    private const val ADDR_INDEX = CTRL_CODE_INDEX + 1
    /**
     * The address occupies indices 1..2, the data 3..4 and the CRC8 index 5, because copyOfRange
     * excludes its end index.
     */
    private const val DATA_INDEX = 3
    private const val CRC8_INDEX = 5

    // Control bytes 0x80..0x89 signal an error response
    private val HDCP_ERROR_CODE_RANGE = -128..-119

    fun createTelegram(byteBuffer: ByteArray): HdcpTelegramContract {
        val telegramLength = byteBuffer.size
        if (telegramLength < DEFAULT_TELEGRAM_LENGTH) {
            throw IllegalArgumentException("Wrong data size")
        }
        val controlByte = byteBuffer[CTRL_CODE_INDEX]
        val address = byteBuffer.copyOfRange(ADDR_INDEX, DATA_INDEX)
        val data = byteBuffer.copyOfRange(DATA_INDEX, CRC8_INDEX)

        val crc8 = byteBuffer[CRC8_INDEX]
        // The CRC8 covers bytes 0..4, so the checksum byte itself is excluded.
        val telegram = byteBuffer.copyOfRange(CTRL_CODE_INDEX, CRC8_INDEX)
        validateCrc8(crc8, telegram)

        // Buffers of 6 to 8 bytes yield a plain telegram, and any bytes after index 5 are not
        // read.
        return if (telegramLength < DEFAULT_TELEGRAM_LENGTH + MINIMAL_DATA_BLOCK_LENGTH) {
            HdcpTelegram(controlByte, address, data)
        } else {
            val dataBlockStartIndex = CRC8_INDEX + 1
            // Example: for a 12-byte buffer, the block is indices 6..9 (four bytes) and the CRC16
            // is indices 10..11.
            val dataBlockCrcStartIndex = telegramLength - DATA_BLOCK_CRC_LENGTH
            val dataBlock: ByteArray = byteBuffer.copyOfRange(dataBlockStartIndex, dataBlockCrcStartIndex)
            val suppliedCrc16 = byteBuffer.copyOfRange(dataBlockCrcStartIndex, telegramLength)
            validateCrc16(suppliedCrc16, dataBlock)
            HdcpBlockListTelegram(
                controlByte,
                address,
                data,
                HdcpDataBlock(dataBlock)
            )
        }
    }

    fun getTelegramAsBytes(telegram: HdcpTelegramContract): ByteArray = telegram.asBytes()

    /**
     * Returns -1 when four or fewer bytes are given. Otherwise it converts the two data bytes at
     * indices 3..4 with NumericConverter.toLong and adds 2 for the CRC16. For example, a converted
     * value of 10 gives 12: ten block bytes plus two checksum bytes.
     */
    fun getDataBlockLength(bytes: ByteArray):Long {
        return if (bytes.size <= END_LENGTH_INFO_BYTES) {
            -1
        } else {
            val length = NumericConverter.toLong(
                bytes.copyOfRange(
                    DATA_INDEX,
                    DATA_INDEX + DATA_BLOCK_CRC_LENGTH
                )
            )
            length + DATA_BLOCK_CRC_LENGTH
        }
    }

    /**
     * Example: 0x84 is -124 as a signed byte and lies in the range, while 0x8A is -118 and does
     * not.
     */
    fun isErrorControlByte(controlByte: Byte): Boolean {
        return controlByte in HDCP_ERROR_CODE_RANGE
    }

    private fun validateCrc8(actualCrc8: Byte, payloadBytes: ByteArray) {
        val expectedCrc8 = CrcCalculator.crc8(payloadBytes)
        if (actualCrc8 != expectedCrc8) {
            throw CrcException(
                "Telegram CRC8 does not match. Found: " + TextConverter.toHexString(actualCrc8) +
                        "; expected: " + TextConverter.toHexString(expectedCrc8)
            )
        }
    }

    /**
     * contentEquals compares the checksum arrays byte by byte, whereas != would only compare
     * references.
     */
    private fun validateCrc16(actualCrc16: ByteArray, payloadBytes: ByteArray) {
        val expectedCrc16 = CrcCalculator.crc16(payloadBytes)
        if (!(actualCrc16.contentEquals(expectedCrc16))) {
            throw CrcException(
                "DataBlock CRC16 does not match. Found: " + TextConverter.toHexDigits(actualCrc16) +
                        "; expected: " + TextConverter.toHexDigits(expectedCrc16)
            )
        }
    }
}
