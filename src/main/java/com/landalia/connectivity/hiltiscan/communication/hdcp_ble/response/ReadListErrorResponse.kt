/*
 * Failed ReadList reply holding a HridError, exposed through the HridErrorResponseContract
 * override like the other read error replies.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HridErrorResponseContract

data class ReadListErrorResponse(override val hridError: HridError): ReadListResponse(), HridErrorResponseContract
