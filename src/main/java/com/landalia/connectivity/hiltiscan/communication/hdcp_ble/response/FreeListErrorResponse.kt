/*
 * Carries the HridError for a failed free-list reply.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HridErrorResponseContract

/**
 * It must stay in the same package and module as its sealed parent FreeListResponse.
 */
data class FreeListErrorResponse(override val hridError: HridError) : FreeListResponse(),
    HridErrorResponseContract
