/*
 * Success outcome that carries the freed list id as an Int.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

data class FreeListSuccessResponse(
    val listId: Int
) : FreeListResponse()
