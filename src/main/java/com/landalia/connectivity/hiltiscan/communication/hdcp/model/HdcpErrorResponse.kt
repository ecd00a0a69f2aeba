/*
 * An error response for a plain telegram: it stores the given code and description, reads its
 * payload from the telegram, and prints the code together with its description.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

internal open class HdcpErrorResponse(
    override val error: Byte,
    override val errorDescription: String,
    override val hdcpRequest: HdcpRequestContract,
    override val hdcpTelegram: HdcpTelegram
) :
    HdcpErrorResponseContract {

    override val payload = hdcpTelegram.payload

    override fun toString(): String {
        return "HdcpErrorResponse: " + "error: $error $errorDescription"
    }
}
