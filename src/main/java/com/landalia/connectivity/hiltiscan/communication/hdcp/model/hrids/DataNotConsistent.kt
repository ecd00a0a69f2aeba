/*
 * Application error produced when the error telegram's second data byte is 0x0E.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

object DataNotConsistent : ApplicationError() {
    override fun toString(): String = "DataNotConsistent"
}
