/*
 * Holds immutable BLE scan settings (minimum RSSI, duplicate handling, filters, result mode and
 * duration) and creates them only through an inner builder. builder() makes a default instance
 * just to reach the inner class. Callers chain setters, and build() checks the duration before
 * constructing the final object.
 */
package com.landalia.connectivity.blescan

import com.landalia.connectivity.blescan.model.BleScanFilter
import com.landalia.connectivity.corescan.ConfigurationBuilderContract
import com.landalia.connectivity.corescan.Range
import com.landalia.connectivity.corescan.ScanResultMode
import com.landalia.connectivity.corescan.ScannerConfigurationContract.Companion.INFINITE_SCAN_DURATION
import com.landalia.connectivity.corescan.peripheral.PeripheralScannerConfigurationContract

class BleScannerConfiguration private constructor(
    val minRssi: Int = DEFAULT_MIN_RSSI,
    val allowDuplicates: Boolean = false,
    val bleScanFilters: List<BleScanFilter> = ArrayList(),
    val scanResultMode: ScanResultMode = ScanResultMode.SINGLE_RESULT,
    override val durationInSeconds: Int = -1,
    override val durationRange: Range = Range(MINIMUM_SCANNING_DURATION_SEC, MAXIMUM_SCANNING_DURATION_SEC)
) : PeripheralScannerConfigurationContract {

    companion object {
        /**
         * Int.MIN_VALUE lets every RSSI pass the minimum check.
         */
        const val DEFAULT_MIN_RSSI = Int.MIN_VALUE
        const val MAXIMUM_SCANNING_DURATION_SEC = 3600
        const val MINIMUM_SCANNING_DURATION_SEC = 10
        fun builder() = BleScannerConfiguration().BleScannerConfigurationBuilder()
    }

    /**
     * Setters return the builder through apply so calls can be chained. durationRange has no
     * setter and stays 10 to 3600 seconds unless it is passed to the internal constructor.
     */
    inner class BleScannerConfigurationBuilder internal constructor(
        private var minRssi: Int = DEFAULT_MIN_RSSI,
        private var allowDuplicates: Boolean = false,
        private var bleScanFilters: List<BleScanFilter> = ArrayList(),
        private var scanResultMode: ScanResultMode = ScanResultMode.SINGLE_RESULT,
        private val durationRange: Range = Range(MINIMUM_SCANNING_DURATION_SEC, MAXIMUM_SCANNING_DURATION_SEC)
    ) : ConfigurationBuilderContract
    {
        // Starts as no timeout, and build() accepts this value without a range check.
        private var duration = INFINITE_SCAN_DURATION

        /**
         * Scan timeout. Use any value from 10sec to 1h
         */
        fun setDuration(durationInSeconds: Int) = apply {
            duration = durationInSeconds
        }

        fun setAllowDuplicates(isAllowed: Boolean) = apply { this.allowDuplicates = isAllowed }

        fun setMinRssi(minRssi: Int) = apply { this.minRssi = minRssi }
        // The list reference is stored as passed and is not copied here.
        fun setBleScanFilters(filters: List<BleScanFilter>) = apply { this.bleScanFilters = filters }
        fun setScanResultMode(mode: ScanResultMode) = apply { this.scanResultMode = mode }

        override fun build(): BleScannerConfiguration {

            // Bounds are inclusive: 10 and 3600 pass, 9 or 3601 throw, and INFINITE_SCAN_DURATION
            // skips the check.
            if(duration != INFINITE_SCAN_DURATION && (duration < durationRange.minValue || duration > durationRange.maxValue))
                throw IllegalArgumentException("Duration is out of range")

            return BleScannerConfiguration(
                minRssi,
                allowDuplicates,
                bleScanFilters,
                scanResultMode,
                duration,
                durationRange
            )
        }
    }


}
