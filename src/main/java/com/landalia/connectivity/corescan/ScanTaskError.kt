/*
 * Wraps the stop reason of a scan that ended in error.
 */
package com.landalia.connectivity.corescan

class ScanTaskError(val errorReason: ScanStopReasonContract)
