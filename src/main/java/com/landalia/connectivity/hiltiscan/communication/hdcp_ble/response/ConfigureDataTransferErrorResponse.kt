/*
 * Carries the HridError for a failed configure-data-transfer reply.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HridErrorResponseContract

/**
 * As a subtype of a sealed class, it must stay in the same package and module as
 * ConfigureDataTransferResponse.
 */
data class ConfigureDataTransferErrorResponse(override val hridError: HridError) :
    ConfigureDataTransferResponse(),
    HridErrorResponseContract
