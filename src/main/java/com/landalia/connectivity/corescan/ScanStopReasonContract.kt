/*
 * Describes why a scan stopped; isError makes ScanTask fail rather than complete.
 */
package com.landalia.connectivity.corescan

interface ScanStopReasonContract {
    val stringDescription: String
    val isError: Boolean
}
