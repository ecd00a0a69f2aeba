/*
 * Application error produced when the error telegram's second data byte is 0xFE.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

object Crc16Error : ApplicationError() {
    override fun toString(): String = "Crc16Error"
}
