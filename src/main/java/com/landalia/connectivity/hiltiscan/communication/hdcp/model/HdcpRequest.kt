/*
 * A plain request: it validates address and data, then builds a payload of address followed by
 * data, plus one telegram from command, address and data.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

open class HdcpRequest(
    override val command: Byte,
    override val address: ByteArray,
    override val data: ByteArray
) : HdcpRequestContract {

    init {
        HdcpRequestPropertiesValidator.validateAddressData(address)
        HdcpRequestPropertiesValidator.validateAddressData(data)
    }

    override val payload: ByteArray = address + data
    private val telegram = HdcpTelegram(command, address, data)

    override val hdcpTelegram: HdcpTelegramContract
        get() = telegram
}
