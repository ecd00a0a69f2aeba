/*
 * Turns an HDCP error response into a typed HridError. create switches on the response's error
 * byte, and only 0x87 reads further, passing the telegram to createApplicationError. That method
 * switches on the second data byte and pulls a component id, a resource id, a length or exchange
 * formats from fixed positions in the telegram. Codes that match no branch fall back to
 * UnknownError or UnknownApplicationError.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpErrorResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpTelegramContract
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.parsers.ManageCapabilitiesResponseParser

object HridErrorFactory {
    internal fun create(hdcpErrorResponse: HdcpErrorResponse): HridError {
        return when (hdcpErrorResponse.error) {
            0x81.toByte() -> Crc8Error
            0x84.toByte() -> UnknownControlCode
            0x87.toByte() -> {
                // An IllegalArgumentException thrown while parsing the telegram becomes BadData
                // instead of propagating; other exception types are not caught here.
                try {
                    DataError(createApplicationError(hdcpErrorResponse.hdcpTelegram))
                } catch (e: IllegalArgumentException) {
                    BadData
                }
            }
            0x88.toByte() -> NoDataPresent
            0x89.toByte() -> Busy
            0x83.toByte() -> MemoryCellProtected
            0x8B.toByte() -> EepromBlockLengthTooHigh
            else -> UnknownError
        }
    }

    private fun createApplicationError(telegram: HdcpTelegramContract): ApplicationError {
        // Both ids are read before the code is checked, so every 0x87 telegram must hold at least
        // two address bytes and three payload bytes, whichever branch is taken.
        val componentId = NumericConverter.toInt(telegram.address[1])
        val resourceId = NumericConverter.toInt(telegram.payload.copyOfRange(1, 3), false)
        return when (telegram.data[1]) {
            0x01.toByte() -> UnsupportedCommand(componentId)
            0x02.toByte() -> ListIdOutOfRange(componentId)
            0x03.toByte() -> ListIdNotInitialized(componentId)
            0x04.toByte() -> {
                // The length is built from address byte 1 and data byte 0 together, rather than
                // from the component id alone.
                val requestLength = NumericConverter.toInt(byteArrayOf(
                    telegram.address[1],
                    telegram.data[0]
                ))
                ListDataSizeExceedsMax(requestLength)
            }
            0x05.toByte() -> ListIdAlreadyInitialized(componentId)
            0x06.toByte() -> UnsupportedComponentSelector(componentId)
            0x07.toByte() -> InitializedListIsEmpty(componentId)
            0x08.toByte() -> {
                // Payload bytes 1 and 2 are parsed as exchange formats by
                // ManageCapabilitiesResponseParser.
                UnsupportedMessageFormatOrSecurity(
                    ManageCapabilitiesResponseParser.parseExchangeFormats(
                        telegram.payload.copyOfRange(1, 3)
                    )
                )
            }
            0x09.toByte() -> LogTypeHridNotKnown
            0x0a.toByte() -> CapabilityIdNotSet
            0x0b.toByte() -> ReadOnlyResource(resourceId)
            0x0c.toByte() -> WriteOnlyResource(resourceId)
            0x0d.toByte() -> InvalidBlockIndexOrNoData(resourceId)
            0x0e.toByte() -> DataNotConsistent
            0x0f.toByte() -> ResourcesUnknown
            0x10.toByte() -> InternalBufferOverflow
            0xFD.toByte() -> OperationFail
            0xFE.toByte() -> Crc16Error
            else -> UnknownApplicationError
        }
    }
}
