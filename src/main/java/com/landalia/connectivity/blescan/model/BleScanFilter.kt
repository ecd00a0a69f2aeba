/*
 * Describes what a BLE scan should match: a manufacturer id, optional manufacturer data bytes and
 * GATT service UUIDs. Instances come only from builder(). Its inner Builder writes straight into
 * the one filter it belongs to and returns that same filter from build().
 */
package com.landalia.connectivity.blescan.model

import java.util.UUID

class BleScanFilter private constructor() {

    companion object {

        /**
         * Marks that no manufacturer id has been set.
         */
        const val UNDEFINED_MANUFACTURER_ID = -1

        fun builder(): Builder {
            return BleScanFilter().Builder()
        }

    }

    var manufacturerId = UNDEFINED_MANUFACTURER_ID
        private set
    var manufacturerDataFilter: ByteArray? = null
        private set
    val gattServiceUuids: MutableList<UUID> = mutableListOf()


    inner class Builder {
        fun setManufacturerId(manufacturerId: Int): Builder {
            this@BleScanFilter.manufacturerId = manufacturerId
            return this
        }

        fun setManufacturerSpecificData(
            manufacturerId: Int,
            dataFilter: ByteArray
        ): Builder {
            this@BleScanFilter.manufacturerId = manufacturerId
            this@BleScanFilter.manufacturerDataFilter = dataFilter
            return this
        }

        fun addServiceUuid(serviceUuid: UUID): Builder {
            gattServiceUuids.add(serviceUuid)
            return this
        }

        fun build(): BleScanFilter {
            return this@BleScanFilter
        }
    }


}
