/*
 * ApplicationError that carries the rejected selector format; equality compares that format.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

internal data class UnsupportedComponentSelector(
	val format: Int
) : ApplicationError()
