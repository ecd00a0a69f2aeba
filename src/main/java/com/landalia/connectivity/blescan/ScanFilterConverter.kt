/*
 * Turns module BLE filters into Android ScanFilters. A filter with service UUIDs yields one
 * ScanFilter per UUID, and each one also carries the manufacturer id when that id is positive. A
 * filter without UUIDs yields one manufacturer-only ScanFilter, or nothing when its id is not
 * positive.
 */
package com.landalia.connectivity.blescan

import android.bluetooth.le.ScanFilter
import android.os.ParcelUuid
import com.landalia.connectivity.blescan.model.BleScanFilter

object ScanFilterConverter {
    fun map(bleScanFilterList: List<BleScanFilter>): List<ScanFilter> {
        val list: MutableList<ScanFilter> = ArrayList()
        bleScanFilterList.forEach { bleScanFilter ->
            if (bleScanFilter.gattServiceUuids.isNotEmpty()) {
                bleScanFilter.gattServiceUuids.forEach { uuid ->
                    with(ScanFilter.Builder()) {
                        setServiceUuid(ParcelUuid.fromString(uuid.toString()))

                        val manufacturerFilter = getManufacturerFilter(bleScanFilter, this)
                        if (manufacturerFilter != null)
                            list.add(manufacturerFilter)
                        else
                            list.add(build())
                    }
                }
            } else {
                // With no UUID and no positive manufacturer id, this filter adds no entry.
                with(ScanFilter.Builder()) {
                    val manufacturerFilter = getManufacturerFilter(bleScanFilter, this)
                    if (manufacturerFilter != null)
                        list.add(manufacturerFilter)
                }
            }

        }
        return list
    }

    /**
     * Builds from the caller's builder, so any service UUID already set stays in the result. It
     * returns null for ids of zero or below, which lets the caller build a UUID-only filter.
     */
    private fun getManufacturerFilter(
        bleScanFilter: BleScanFilter,
        builder: ScanFilter.Builder
    ): ScanFilter? {
        var manufacturerId: Int? = bleScanFilter.manufacturerId
        if (manufacturerId!! <= 0) manufacturerId = null

        return if (manufacturerId != null) {
            builder.setManufacturerData(
                manufacturerId,
                ByteArray(0)
            ).build()
        } else {
            null
        }
    }
}
