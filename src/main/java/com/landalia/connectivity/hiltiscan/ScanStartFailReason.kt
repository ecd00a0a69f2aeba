/*
 * Public counterpart of CompoundScannerStartFailReason, with one constant of the same name per
 * compound value. fromCompound maps each value to its namesake, and since the when has no else
 * branch it compiles only while every compound value has a case, so a new compound value needs a
 * matching constant and branch here.
 */
package com.landalia.connectivity.hiltiscan

enum class ScanStartFailReason : ScanStartFailReasonContract{
    SCANNER_ALREADY_STARTED,
    LOCATION_PERMISSION_NOT_GRANTED,
    LOCATION_DISABLED,
    BLUETOOTH_DISABLED,
    NFC_NOT_SUPPORTED,
    NFC_DISABLED,
    NFC_DISPATCH_ACTIVITY_NOT_PASSED;

    companion object {
        internal fun fromCompound(compoundScannerStartFailReason: CompoundScannerStartFailReason): ScanStartFailReason {
            return when (compoundScannerStartFailReason) {
                CompoundScannerStartFailReason.SCANNER_ALREADY_STARTED -> SCANNER_ALREADY_STARTED
                CompoundScannerStartFailReason.LOCATION_PERMISSION_NOT_GRANTED -> LOCATION_PERMISSION_NOT_GRANTED
                CompoundScannerStartFailReason.LOCATION_DISABLED -> LOCATION_DISABLED
                CompoundScannerStartFailReason.BLUETOOTH_DISABLED -> BLUETOOTH_DISABLED
                CompoundScannerStartFailReason.NFC_NOT_SUPPORTED -> NFC_NOT_SUPPORTED
                CompoundScannerStartFailReason.NFC_DISABLED -> NFC_DISABLED
                CompoundScannerStartFailReason.NFC_DISPATCH_ACTIVITY_NOT_PASSED -> NFC_DISPATCH_ACTIVITY_NOT_PASSED
            }
        }
    }
}
