package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

/**
 * Carries the hrid that was refused as write-only.
 */
internal data class WriteOnlyResource(val hrid: Int) : ApplicationError()
