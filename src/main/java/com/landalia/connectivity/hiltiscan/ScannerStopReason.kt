/*
 * Reasons a scan ended; isError is false only for TIMEOUT and USER_STOPPED, and stringDescription
 * returns the constant's name, for example "NFC_DISABLED".
 */
package com.landalia.connectivity.hiltiscan

import com.landalia.connectivity.corescan.ScanStopReasonContract

enum class ScannerStopReason : ScanStopReasonContract {
    TIMEOUT,
    USER_STOPPED,

    NFC_DISABLED,
    NFC_INTERNAL_SCANNER_ERROR,

    LOCATION_PERMISSION_NOT_GRANTED,
    LOCATION_DISABLED,
    BLUETOOTH_DISABLED,
    BLUETOOTH_INTERNAL_SCANNER_ERROR;

    override val isError: Boolean
        get() = when (this) {
            TIMEOUT, USER_STOPPED -> false
            else -> true
        }
    override val stringDescription: String
        get() = this.name
}
