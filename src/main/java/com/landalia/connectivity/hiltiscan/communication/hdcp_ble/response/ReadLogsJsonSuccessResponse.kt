/*
 * ReadLogs JSON success reply with a list id and a BigInteger last log entry index.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import java.math.BigInteger

data class ReadLogsJsonSuccessResponse(val listId: Int, val jsonData: String, val lastLogEntryIndex: BigInteger): ReadLogsResponse()
