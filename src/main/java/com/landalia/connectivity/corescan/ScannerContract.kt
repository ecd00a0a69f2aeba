/*
 * Common scanner surface: start and stop, a replaceable configuration, and registration of
 * listeners for status events.
 */
package com.landalia.connectivity.corescan

interface ScannerContract<ResultT, ScanStopReasonT : ScanStopReasonContract, ScannerConfigurationT : ScannerConfigurationContract<*>> {

    fun startScan()

    fun stopScan()

    var configuration: ScannerConfigurationT

    fun addCallback(callback: ScannerStatusCallback<ResultT, ScanStopReasonT>)

    fun removeCallback(callback: ScannerStatusCallback<ResultT, ScanStopReasonT>)
}
