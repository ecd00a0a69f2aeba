package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

/**
 *
 * This service is used to read the registered list from the device.
 *
 * @property expectedBlocksCount Number of blocks expected from the device.
 */
internal data class ReadHridsChannelRequest(
    val expectedBlocksCount: Int = DEFAULT_READ_HRIDS_BLOCKS_COUNT
) : HridChannelRequest() {

    init {
        // Zero is allowed and is the default; the upper bound keeps the count within one unsigned
        // byte.
        require(expectedBlocksCount in READ_HRIDS_BLOCKS_COUNT_RANGE) { "The blocks count is out of the range 0..255" }
    }
}
