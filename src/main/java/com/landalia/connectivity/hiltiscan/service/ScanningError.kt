package com.landalia.connectivity.hiltiscan.service

import com.landalia.connectivity.blescan.model.BleScanStopReason

/** Activation finished with an error because scanning was stopped. */
internal class ScanningError(val error: BleScanStopReason) : SensorTagActivationError() {
    /**
     * The text is the scan stop reason's name, not a fixed label.
     */
    override fun toString() = error.name
}
