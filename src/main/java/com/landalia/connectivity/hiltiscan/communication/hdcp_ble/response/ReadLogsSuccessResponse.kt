/*
 * ReadLogs success reply carrying nested lists of ResourceRepresentable items, the list id and a
 * BigInteger last log entry index.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable

import java.math.BigInteger

data class ReadLogsSuccessResponse(val listId: Int, val logDataList: List<List<ResourceRepresentable<*, *>>>, val lastLogEntryIndex: BigInteger): ReadLogsResponse()
