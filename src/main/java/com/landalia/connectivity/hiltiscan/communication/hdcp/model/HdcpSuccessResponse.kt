/*
 * Pairs a successful reply telegram with its request, exposing that telegram and a payload of its
 * address bytes followed by its data bytes.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

open class HdcpSuccessResponse(
    override val hdcpRequest: HdcpRequestContract,
    private val responseTelegram: HdcpTelegramContract
) : HdcpResponseContract {

    override val hdcpTelegram: HdcpTelegramContract
        get() = responseTelegram

    /**
     * Concatenated once at construction into a new array.
     */
    override val payload: ByteArray = responseTelegram.address + responseTelegram.data

    override fun toString(): String {
        return "HdcpSuccessResponse"
    }
}
