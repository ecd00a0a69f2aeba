/*
 * Failed ReadLogs reply holding a HridError, exposed via the HridErrorResponseContract override so
 * shared error handling can read it.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HridErrorResponseContract

data class ReadLogsErrorResponse(override val hridError: HridError): ReadLogsResponse(), HridErrorResponseContract
