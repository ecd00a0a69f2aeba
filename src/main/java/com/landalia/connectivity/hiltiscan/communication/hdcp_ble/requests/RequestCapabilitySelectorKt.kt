/*
 * Holds the block size bound that MaxBlockSizeOfMaster checks.
 */
@file:JvmName("RequestCapabilitySelectorKt")

package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

/**
 * Inclusive, 0 through 65535.
 */
val MASTER_MAX_BLOCK_SIZE_RANGE = 0..0xFFFF
