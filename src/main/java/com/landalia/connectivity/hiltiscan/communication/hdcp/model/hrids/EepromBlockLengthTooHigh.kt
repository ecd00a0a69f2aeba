/*
 * Singleton error HridErrorFactory returns for response error byte 0x8B.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

object EepromBlockLengthTooHigh : HridError() {
    override fun toString(): String = "EepromBlockLengthTooHigh"
}
