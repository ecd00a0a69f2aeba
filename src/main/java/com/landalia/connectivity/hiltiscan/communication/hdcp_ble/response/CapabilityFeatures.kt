/*
 * Defines a closed set of two capability feature constants.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

enum class CapabilityFeatures {
    COMMAND_5_SUPPORTED,

    COMMAND_4_7_SUPPORTED
}
