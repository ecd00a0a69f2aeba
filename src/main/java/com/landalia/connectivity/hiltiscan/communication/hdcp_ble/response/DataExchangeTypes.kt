/*
 * Enumerates three data exchange types: one binary and two JSON.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

enum class DataExchangeTypes {
    BINARY,
    JSON,
    JSON_ECC256
}
