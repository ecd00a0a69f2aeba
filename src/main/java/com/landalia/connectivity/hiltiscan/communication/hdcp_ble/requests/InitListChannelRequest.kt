package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

/**
 * This class represents InitList service.
 *
 * @property listId An ID used to register this list
 * @property hridsList List of HRID entries
 * */
internal data class InitListChannelRequest(
    val listId: Int,
    val hridsList: List<Int>
) : HridChannelRequest() {

    init {
        // Only the ID is checked; an empty or any-sized HRID list is accepted.
        require(listId in LIST_ID_RANGE) { "The list ID is out of the range 0..255" }
    }
}
