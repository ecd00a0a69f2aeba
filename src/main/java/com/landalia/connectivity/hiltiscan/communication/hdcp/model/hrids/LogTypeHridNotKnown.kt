/*
 * Singleton application error for code 0x09, which carries no further data.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

object LogTypeHridNotKnown : ApplicationError() {
    override fun toString(): String = "LogTypeHridNotKnown"
}
