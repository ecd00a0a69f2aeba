package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

/**
 * This class represents FreeList service.
 *
 * @property listId An ID to free list.
 * */
internal data class FreeListChannelRequest(
    val listId: Int
) : HridChannelRequest() {

    init {
        // Same single-byte limit as InitList, so any registered ID can be freed.
        require(listId in LIST_ID_RANGE) { "The list ID is out of the range 0..255" }
    }
}
