/*
 * Receives each batch of discovered results while a ScanTask runs.
 */
package com.landalia.connectivity.corescan

interface ScanTaskCallback<ResultT> {
    fun onResult(results: List<ResultT>)
}
