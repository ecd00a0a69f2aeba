/*
 * Reasons a BLE scan ended. TIMEOUT and USER_STOPPED are normal endings, and every other value
 * reports isError. The description is the constant name.
 */
package com.landalia.connectivity.blescan.model

import com.landalia.connectivity.corescan.ScanStopReasonContract

enum class BleScanStopReason : ScanStopReasonContract {
    TIMEOUT,
    LOCATION_PERMISSION_NOT_GRANTED,
    LOCATION_DISABLED,
    BLUETOOTH_DISABLED,
    USER_STOPPED,
    INTERNAL_SCANNER_ERROR;

    override val isError: Boolean
        get() = this == LOCATION_PERMISSION_NOT_GRANTED || this == LOCATION_DISABLED || this == BLUETOOTH_DISABLED || this == INTERNAL_SCANNER_ERROR
    override val stringDescription: String
        get() = name
}
