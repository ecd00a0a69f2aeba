/*
 * An error response built on a block-list telegram: the payload and data block are read from that
 * telegram at construction, next to the error code and description passed in.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

internal class HdcpBlockListErrorResponse(
    override val error: Byte,
    override val errorDescription: String,
    override val hdcpRequest: HdcpRequestContract,
    override val hdcpTelegram: HdcpBlockListTelegram
) : HdcpBlockListErrorResponseContract {

    override val payload: ByteArray = hdcpTelegram.payload
    override val dataBlock = hdcpTelegram.dataBlock
}
