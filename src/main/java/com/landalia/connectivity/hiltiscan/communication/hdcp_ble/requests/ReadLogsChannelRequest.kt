/*
 * Holds the parameters of a logs read: a list read plus an entry index size that defaults to 8, in
 * binary by default.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.DataExchangeTypes

data class ReadLogsChannelRequest(
    override val listId: Int,
    val hridsList: List<Int>,
    val entryIndexSize: Int = 8,
    override val format: DataExchangeTypes = DataExchangeTypes.BINARY
) : HridChannelRequest(), ReadRequest {
    init {
        // A bad ID throws IllegalArgumentException before the request can be used.
        require(listId in LIST_ID_RANGE) { "The list ID is out of the range 0..255" }
        require(hridsList.isNotEmpty()) { "The list of resources parameter is empty" }
    }
}
