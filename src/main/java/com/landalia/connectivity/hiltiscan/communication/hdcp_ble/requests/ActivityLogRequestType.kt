package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

/**
 * @param address Address of the activity log of this type.
 */
enum class ActivityLogRequestType(val address: Int) {
    /**
     * Each address keeps the low byte zero, e.g. 0x40_00 is 16384.
     */
    DAILY(0x40_00),
    DAILY_OVERHEAT(0xc2_00),
    HOURLY(0x20_00),
    HOURLY_OVERHEAT(0xab_00)
}
