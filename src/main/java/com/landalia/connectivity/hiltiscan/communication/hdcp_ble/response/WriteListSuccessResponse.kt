/*
 * Successful write-list outcome within the sealed WriteListResponse, holding the reported listId.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

internal data class WriteListSuccessResponse(val listId: Int) : WriteListResponse()
