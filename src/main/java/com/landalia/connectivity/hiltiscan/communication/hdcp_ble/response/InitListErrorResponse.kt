/*
 * Carries the HridError for a failed init-list reply.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HridErrorResponseContract

/**
 * It must stay in the same package and module as its sealed parent InitListResponse.
 */
data class InitListErrorResponse(override val hridError: HridError) :
        InitListResponse(),
        HridErrorResponseContract
