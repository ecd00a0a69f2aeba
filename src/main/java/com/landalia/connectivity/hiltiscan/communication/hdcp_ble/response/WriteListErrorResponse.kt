/*
 * Failed write-list outcome, one case of the sealed WriteListResponse, exposing its HridError
 * through the shared HridErrorResponseContract.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HridErrorResponseContract

internal data class WriteListErrorResponse(override val hridError: HridError) : WriteListResponse(), HridErrorResponseContract
