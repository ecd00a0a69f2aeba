/*
 * Listener for scan events: start failure, start and stop are each tagged with the ScannerType
 * that produced them, while discovered device lists arrive without one; the failure and stop
 * reason types are type parameters.
 */
package com.landalia.connectivity.hiltiscan

import com.landalia.connectivity.corescan.ScanStopReasonContract
import com.landalia.connectivity.corescan.model.DeviceContract

interface ScannerCallback<StartFailReason : ScanStartFailReasonContract, ScanStopReason : ScanStopReasonContract> {

    fun onDiscovered(device: List<DeviceContract<*>>)

    fun onScanStartFailed(scannerType: ScannerType, scanFailReason: StartFailReason)

    fun onScanStarted(scannerType: ScannerType)

    fun onScanStopped(scannerType: ScannerType, reason: ScanStopReason)

}
