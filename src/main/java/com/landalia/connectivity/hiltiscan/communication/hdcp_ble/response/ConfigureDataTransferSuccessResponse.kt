/*
 * Success outcome that carries the configured list id as an Int.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

data class ConfigureDataTransferSuccessResponse(val configuredListId: Int) : ConfigureDataTransferResponse()
