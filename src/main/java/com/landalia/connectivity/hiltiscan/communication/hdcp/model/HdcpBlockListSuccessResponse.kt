/*
 * A successful response that wraps a block-list telegram. Its payload and data block are read from
 * that telegram at construction, and toString prints only the class name.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

internal class HdcpBlockListSuccessResponse(
    override val hdcpRequest: HdcpRequestContract,
    private val responseTelegram: HdcpBlockListTelegram
) : HdcpBlockListResponseContract {

    override val payload: ByteArray = responseTelegram.payload
    override val dataBlock = responseTelegram.dataBlock

    override val hdcpTelegram: HdcpTelegramContract
        get() = responseTelegram

    override fun toString(): String {
        return "HdcpBlockListSuccessResponse"
    }
}
