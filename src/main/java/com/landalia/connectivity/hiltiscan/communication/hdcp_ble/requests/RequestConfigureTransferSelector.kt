/*
 * Builds the byte payloads for configure-transfer selectors. Each subtype checks its arguments
 * when constructed, exposes a fixed id (1, 2 or 3) and writes its fields in convert(). Callers
 * pick a subtype, read id to tell selectors apart and call convert() for the bytes. Bad input
 * fails early with IllegalArgumentException from require, so convert() only ever sees checked
 * values.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.encoding.util.bytes.TextConverter
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.DataExchangeTypes
import java.math.BigInteger

sealed class RequestConfigureTransferSelector {
    abstract val id: Int
    abstract fun convert(): ByteArray

    data class Format(val exchangeTypes: Set<DataExchangeTypes>) : RequestConfigureTransferSelector() {

        override val id: Int
            get() = 1

        /**
         * Exactly one of JSON and BINARY must be present; other members such as JSON_ECC256 may be
         * added alongside.
         */
        init {
            require(exchangeTypes.isNotEmpty()) { "Set of DataExchangeTypes is empty" }
            require(
                !(
                    exchangeTypes.contains(DataExchangeTypes.JSON) &&
                        exchangeTypes.contains(DataExchangeTypes.BINARY)
                    )
            ) { "Set of DataExchangeTypes contains JSON and BINARY." }
            require(
                exchangeTypes.contains(
                    DataExchangeTypes.JSON
                ) ||
                    exchangeTypes.contains(DataExchangeTypes.BINARY)
            ) { "Set of DataExchangeTypes shall specify format: JSON or BINARY." }
        }

        override fun convert(): ByteArray {
            val isJsonSelected = if (exchangeTypes.isNotEmpty()) exchangeTypes.contains(DataExchangeTypes.JSON) else false
            val isEncryptedJsonSelected = if (exchangeTypes.isNotEmpty()) exchangeTypes.contains(DataExchangeTypes.JSON_ECC256) else false
            // Two flag bytes: JSON present, then JSON_ECC256 present. BINARY has no byte of its
            // own and shows as a 0 first byte, so {BINARY, JSON_ECC256} gives [0, 1] and {JSON}
            // gives [1, 0].
            return byteArrayOf(
                if (isJsonSelected) 1 else 0,
                if (isEncryptedJsonSelected) 1 else 0
            )
        }
    }

    data class CloudMessageType(val messageSize: Int, val messageText: String) : RequestConfigureTransferSelector() {

        override val id: Int
            get() = 2

        init {
            // The range check keeps the size within the single prefix byte written by convert().
            require(messageSize in CAPABILITY_ID_STRING_LENGTH_RANGE) { "The capability Id string length is out of the range 0..32" }
        }

        override fun convert(): ByteArray {
            val charByteArray = TextConverter.toBytes(messageText)
            // One length byte as passed in, followed by the text bytes.
            return byteArrayOf(messageSize.toByte()) + charByteArray
        }
    }

    data class LogParameters(
        val numberOfLogEntries: Int,
        val hridOfLogType: Int,
        val startReadIndex: BigInteger,
        val entryIndexSize: Int
    ) : RequestConfigureTransferSelector() {

        override val id: Int
            get() = 3

        init {
            require(numberOfLogEntries in NUMBER_OF_LOG_ENTRIES_RANGE) { "The number of log entries is out of the range 0..65535" }
            require(hridOfLogType in HRID_OF_LOG_TYPE_RANGE) { "The HRID of log type is out of the range 0..65535" }
            // The upper bound is 2^64 − 1, the largest unsigned 64-bit value.
            require(startReadIndex >= BigInteger.ZERO && startReadIndex <= MAX_START_READ_INDEX) { "The start read index is out of the range 0..18446744073709551615" }
        }

        override fun convert(): ByteArray {
            val numberOfLogEntriesByteArray: ByteArray = NumericConverter.toBytes(numberOfLogEntries, 2)
            val hridOfLogTypeByteArray: ByteArray = NumericConverter.toBytes(hridOfLogType, 2)

            val startReadIndexByteArray: ByteArray = NumericConverter.toBytes(startReadIndex, entryIndexSize)

            // Layout is a 2-byte entry count, a 2-byte log type HRID, then the start index in
            // entryIndexSize bytes; with entryIndexSize 4 the payload is 8 bytes.
            return numberOfLogEntriesByteArray + hridOfLogTypeByteArray + startReadIndexByteArray
        }
    }
}

val CAPABILITY_ID_STRING_LENGTH_RANGE = 0..32

/**
 * 65535 is the largest value that fits the 2-byte fields written in LogParameters.convert().
 */
val NUMBER_OF_LOG_ENTRIES_RANGE = 0..65535

val HRID_OF_LOG_TYPE_RANGE = 0..65535

val MAX_START_READ_INDEX = BigInteger("18446744073709551615")
