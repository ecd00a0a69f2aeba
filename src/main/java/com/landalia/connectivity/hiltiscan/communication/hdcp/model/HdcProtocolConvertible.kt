/*
 * Lets an object expose the telegram that represents it.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

interface HdcProtocolConvertible {

    val hdcpTelegram: HdcpTelegramContract
}
