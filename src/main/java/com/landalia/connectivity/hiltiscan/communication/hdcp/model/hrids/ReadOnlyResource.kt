/*
 * ApplicationError that carries the hrid it reports; data class equality compares that hrid.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

internal data class ReadOnlyResource(
	val hrid: Int
) : ApplicationError()
