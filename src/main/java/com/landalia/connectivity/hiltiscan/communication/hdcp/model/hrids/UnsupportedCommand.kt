/*
 * ApplicationError that carries the rejected command number; equality compares that number.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

internal data class UnsupportedCommand(
	val command: Int
) : ApplicationError()
