/*
 * Checks an Android scan result against the configuration. The minimum RSSI is tested first and
 * then the module filters, and any single matching filter accepts the result.
 */
package com.landalia.connectivity.blescan

import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import com.landalia.connectivity.blescan.model.BleScanFilter

object ScanResultFilterValidator{

    internal fun validate(scanResult: ScanResult, configuration: BleScannerConfiguration): Boolean {
        return when {
            !matchMinRssi(configuration.minRssi, scanResult.rssi) -> {
                return false
            }
            else -> {
                matchFilters(
                    configuration.bleScanFilters,
                    scanResult.scanRecord)
            }
        }
    }

    private fun matchFilters(filters: List<BleScanFilter>, scanRecord: ScanRecord?): Boolean {
        // An empty filter list accepts everything; with filters present but no scan record, the
        // result is rejected.
        if (filters.isEmpty()) return true
        if(scanRecord != null) {
            val manufacturerData = scanRecord.bytes.getManufacturerSpecificData()
            // A filter matches when its id is undefined or present in the record. If the filter
            // also has data, the record's combined manufacturer payload, with company ids removed,
            // must be at least that long.
            filters.forEach { bleFilter ->
                if ((bleFilter.manufacturerId == BleScanFilter.UNDEFINED_MANUFACTURER_ID
                            || scanRecord.getManufacturerSpecificData(bleFilter.manufacturerId) != null)
                    && (bleFilter.manufacturerDataFilter?.let { manufacturerData.size >= it.size } ?: true)
                ) return true
            }
        }
        return false
    }

    private fun matchMinRssi(filterMinRssi: Int, resultRssi: Int): Boolean {
        return resultRssi >= filterMinRssi
    }
}
