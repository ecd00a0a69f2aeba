package com.landalia.connectivity.nfcscan.model

/**
 * Dummy implementation of peripherals status. This status is currently not tracked.
 */
@Suppress("unused")
enum class NfcPeripheralStatus {
    /**
     * The only value, and the one every NfcPeripheral reports.
     */
    UNDEFINED
}
