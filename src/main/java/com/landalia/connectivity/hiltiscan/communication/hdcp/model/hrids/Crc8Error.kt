/*
 * Singleton error HridErrorFactory returns for response error byte 0x81.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

object Crc8Error : HridError() {
    override fun toString(): String = "Crc8Error"
}
