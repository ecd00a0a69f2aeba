/*
 * Reasons a BLE or NFC scan start is reported as failed to listeners.
 */
package com.landalia.connectivity.hiltiscan

enum class CompoundScannerStartFailReason: ScanStartFailReasonContract{
    SCANNER_ALREADY_STARTED,
    LOCATION_PERMISSION_NOT_GRANTED,
    LOCATION_DISABLED,
    BLUETOOTH_DISABLED,
    NFC_NOT_SUPPORTED,
    NFC_DISABLED,
    NFC_DISPATCH_ACTIVITY_NOT_PASSED
}
