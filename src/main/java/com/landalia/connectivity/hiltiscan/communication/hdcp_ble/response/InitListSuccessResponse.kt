/*
 * Success outcome that carries the initialised list id as an Int.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

data class InitListSuccessResponse(
    val listId: Int,
) : InitListResponse()
