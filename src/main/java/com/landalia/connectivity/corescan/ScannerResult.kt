/*
 * Final outcome of a scan: the gathered results and the reason it stopped.
 */
package com.landalia.connectivity.corescan

class ScannerResult<ResultT>(val resultList: List<ResultT>, val scannerStopReason: ScanStopReasonContract)
