/*
 * ReadList success reply carrying its payload as a JSON string rather than objects.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

data class ReadListJsonSuccessResponse(val jsonData: String): ReadListResponse()
