/*
 * Lets an error response expose the HridError it carries.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model

import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError

interface HridErrorResponseContract {
  val hridError: HridError
}
