/*
 * Failed ReadHrids reply holding a HridError, which it exposes by overriding the shared
 * HridErrorResponseContract property.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HridErrorResponseContract

data class ReadHridsErrorResponse(override val hridError: HridError): ReadHridsResponse(), HridErrorResponseContract
