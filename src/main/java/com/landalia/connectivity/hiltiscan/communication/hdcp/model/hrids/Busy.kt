/*
 * Singleton error HridErrorFactory returns for response error byte 0x89.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

/** Busy, request rejected. */
object Busy : HridError() {
    override fun toString(): String = "Busy"
}
