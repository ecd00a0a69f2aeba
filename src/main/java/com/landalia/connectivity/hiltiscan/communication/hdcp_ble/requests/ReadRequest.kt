package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.DataExchangeTypes

/**
 * This interface should be implemented when a request supports reading
 */
interface ReadRequest {
    /**
     * The ID of the list. The range is 0..255
     */
    val listId: Int

    /**
     * The data format that the Master would like to receive data in.
     */
    val format: DataExchangeTypes
}
