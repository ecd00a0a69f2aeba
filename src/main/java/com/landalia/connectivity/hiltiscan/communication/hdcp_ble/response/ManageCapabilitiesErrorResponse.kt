/*
 * Carries the HridError for a failed manage-capabilities reply.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HridErrorResponseContract

/**
 * As a data class, equality and hashCode depend only on hridError, so two errors with the same
 * HridError are equal.
 */
data class ManageCapabilitiesErrorResponse(
    override val hridError: HridError
) : ManageCapabilitiesResponse(), HridErrorResponseContract
