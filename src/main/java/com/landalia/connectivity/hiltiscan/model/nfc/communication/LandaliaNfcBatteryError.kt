/*
 * Lists the error reasons a LandaliaNfcBatteryResponse can report.
 */
package com.landalia.connectivity.hiltiscan.model.nfc.communication

/** Battery error reasons. */
enum class LandaliaNfcBatteryError {
    FTM_ENABLE_ERROR,
    FTM_WRITE_ERROR,
    FTM_DISABLE_ERROR,
    TIMEOUT
}
