/*
 * Turns a received telegram into a success or error response tied to the request it answers. An
 * error control byte yields an error response. A control byte that differs from the request
 * telegram's also yields an error response. Only a matching control byte yields success. Error
 * responses take their code and message from HdcpErrorCodes, looked up by the control byte. On
 * both paths the runtime telegram class picks a plain or block-list response type.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

import com.landalia.connectivity.hiltiscan.communication.hdcp.HdcProtocol

object HdcpResponseFactory {
    fun create(
        hdcpRequest: HdcpRequestContract,
        hdcpTelegramResponse: HdcpTelegramContract
    ): HdcpResponseContract {
        return when (HdcProtocol.isErrorControlByte(hdcpTelegramResponse.controlByte)) {
            true -> createErrorResponse(hdcpRequest, hdcpTelegramResponse)
            // A non-error control byte still counts as a failure unless it equals the control byte
            // the request sent, so a reply to another command is never wrapped as a success.
            false -> when (
                hdcpTelegramResponse.controlByte == hdcpRequest.hdcpTelegram.controlByte
            ) {
                true -> createSuccessResponse(hdcpRequest, hdcpTelegramResponse)
                else -> createErrorResponse(hdcpRequest, hdcpTelegramResponse)
            }
        }
    }

    private fun createErrorResponse(
        hdcpRequest: HdcpRequestContract,
        hdcpTelegramResponse: HdcpTelegramContract
    ): HdcpErrorResponseContract {
        // The lookup is keyed on the reply's raw control byte, and the code is converted to a Byte
        // for the response.
        val (errorCode, errorMessage) = HdcpErrorCodes.getErrorData(
            hdcpTelegramResponse.controlByte
        )
        // Dispatch is on the concrete telegram class. A new HdcpTelegramContract implementation
        // must be added both here and in createSuccessResponse, or it throws
        // IllegalArgumentException.
        return when (hdcpTelegramResponse) {
            is HdcpTelegram -> HdcpErrorResponse(
                errorCode.toByte(),
                errorMessage,
                hdcpRequest,
                hdcpTelegramResponse
            )
            is HdcpBlockListTelegram -> HdcpBlockListErrorResponse(
                errorCode.toByte(),
                errorMessage,
                hdcpRequest,
                hdcpTelegramResponse
            )
            else -> throw IllegalArgumentException("Unknown response type!")
        }
    }

    private fun createSuccessResponse(
        hdcpRequest: HdcpRequestContract,
        hdcpTelegramResponse: HdcpTelegramContract
    ): HdcpResponseContract {
        return when (hdcpTelegramResponse) {
            is HdcpTelegram -> HdcpSuccessResponse(hdcpRequest, hdcpTelegramResponse)
            is HdcpBlockListTelegram -> HdcpBlockListSuccessResponse(
                hdcpRequest,
                hdcpTelegramResponse
            )
            else -> throw IllegalArgumentException("Unknown response type!")
        }
    }
}
