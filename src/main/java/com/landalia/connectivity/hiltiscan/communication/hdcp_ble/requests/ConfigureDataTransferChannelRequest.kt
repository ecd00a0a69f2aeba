package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

/**
 * Configures the data transfer of a list.
 *
 * @property listId An ID used to register a specific list at this service.
 * @property selector The transfer configuration.
 * */
internal data class ConfigureDataTransferChannelRequest(
    val listId: Int,
    val selector: RequestConfigureTransferSelector
) : HridChannelRequest() {

    init {
        // A list ID must fit one unsigned byte; 256 throws IllegalArgumentException.
        require(listId in LIST_ID_RANGE) { "The list ID is out of the range 0..255" }
    }
}
