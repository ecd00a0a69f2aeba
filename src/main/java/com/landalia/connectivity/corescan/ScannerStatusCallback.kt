/*
 * Listener for scan start, stop with its reason, and discovered batches.
 */
package com.landalia.connectivity.corescan

interface ScannerStatusCallback<ResultT, ScanStopReasonT : ScanStopReasonContract> {

    fun onScanStarted()

    fun onScanStopped(reason: ScanStopReasonT)

    fun onDiscovered(device: List<ResultT>)
}
