/*
 * Holds the parameters of a list read, defaulting to binary format, and refuses construction when
 * the list ID or HRID list is invalid.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.DataExchangeTypes

data class ReadListChannelRequest(
    override val listId: Int,
    val hridsList: List<Int>,
    override val format: DataExchangeTypes = DataExchangeTypes.BINARY
) : HridChannelRequest(), ReadRequest {
    init {
        require(listId in LIST_ID_RANGE) { "The list ID is out of the range 0..255" }
        // An empty HRID list throws IllegalArgumentException.
        require(hridsList.isNotEmpty()) { "The list of resources parameter is empty" }
    }
}
