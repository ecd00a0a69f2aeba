/*
 * A request that carries address, data and a raw data block. After validating address and data, it
 * builds one block-list telegram from them and returns it as its telegram.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

open class HdcpBlockListRequest(
    override val command: Byte,
    override val address: ByteArray,
    override val data: ByteArray,
    override val dataBlock: ByteArray
) : HdcpBlockListRequestContract {

    /**
     * This runs first because Kotlin runs init blocks and property initializers in declaration
     * order, so the checks happen before payload, header and the telegram are built.
     */
    init {
        HdcpRequestPropertiesValidator.validateAddressData(bytes = address)
        HdcpRequestPropertiesValidator.validateAddressData(bytes = data)
    }

    override val payload: ByteArray = address + data

    /**
     * The command byte goes in front of address and data.
     */
    override val header: ByteArray = byteArrayOf(command) + payload

    private val hdcpBlockListTelegram = HdcpBlockListTelegram(
        command,
        address,
        data,
        HdcpDataBlock(dataBlock)
    )

    override val hdcpTelegram: HdcpTelegramContract
        get() = hdcpBlockListTelegram
}
