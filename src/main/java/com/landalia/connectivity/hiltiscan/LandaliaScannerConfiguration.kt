/*
 * Holds an immutable scan configuration: a duration in seconds plus optional BLE and NFC
 * peripheral settings, reachable only through the inner builder. builder() creates a default outer
 * instance to host the builder, the setters record values, and build() checks the duration before
 * constructing a new instance. INFINITE_SCAN_DURATION means no time limit and skips the range
 * check, and toString prints it as INFINITE.
 */
package com.landalia.connectivity.hiltiscan

import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.corescan.ConfigurationBuilderContract
import com.landalia.connectivity.corescan.Range
import com.landalia.connectivity.corescan.ScannerConfigurationContract
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleConfiguration
import com.landalia.connectivity.hiltiscan.model.nfc.LandaliaNfcConfiguration

/**
 * The constructor is private, so instances come only from build(), which always passes the range
 * 10..3600.
 */
class LandaliaScannerConfiguration private constructor(
    override val durationInSeconds: Int = INFINITE_SCAN_DURATION,
    override val durationRange: Range = Range(MINIMUM_SCANNING_DURATION_SEC, MAXIMUM_SCANNING_DURATION_SEC),
    /* Scanner configurations for different peripherals */
    /*BLE*/
    val bleScannerConfiguration: LandaliaBleConfiguration? = null,
    /*NFC*/
    val nfcScannerConfiguration: LandaliaNfcConfiguration? = null
) : ScannerConfigurationContract<LandaliaScannerConfiguration.LandaliaScannerConfigurationBuilder>{

    override fun toString(): String {
        return "scanDuration_sec: ${getScanDuration()}, $nfcScannerConfiguration, $bleScannerConfiguration"
    }

    /**
     * Example: -1 gives "INFINITE" and 60 gives "60".
     */
    private fun getScanDuration(): String{
        return if (durationInSeconds == INFINITE_SCAN_DURATION) "INFINITE" else durationInSeconds.toString()
    }

    inner class LandaliaScannerConfigurationBuilder : ConfigurationBuilderContract {
        private var bleScannerConfiguration: LandaliaBleConfiguration? = null
        private var nfcConfiguration: LandaliaNfcConfiguration? = null
        /**
         * Fixed to the companion bounds and has no setter, so every built instance carries
         * 10..3600.
         */
        private val durationRange: Range = Range(MINIMUM_SCANNING_DURATION_SEC, MAXIMUM_SCANNING_DURATION_SEC)
        private var durationInSeconds: Int = INFINITE_SCAN_DURATION

        fun setDuration(durationInSeconds: Int): LandaliaScannerConfigurationBuilder {
            this.durationInSeconds = durationInSeconds
            return this
        }

        fun setBleScannerConfiguration(bleCfg: LandaliaBleConfiguration) : LandaliaScannerConfigurationBuilder {
            this.bleScannerConfiguration = bleCfg
            return this
        }

        fun setNfcScannerConfiguration(nfcCfg: LandaliaNfcConfiguration) : LandaliaScannerConfigurationBuilder {
            this.nfcConfiguration = nfcCfg
            return this
        }

        override fun build(): LandaliaScannerConfiguration {
            // Bounds are inclusive: 10 and 3600 pass, 9 or 3601 log an error and throw
            // IllegalArgumentException, and -1 passes while any other negative value throws.
            if (durationInSeconds != INFINITE_SCAN_DURATION &&
                (durationInSeconds < durationRange.minValue || durationInSeconds > durationRange.maxValue)) {
                Logger.log(Category.ERROR, "LandaliaScan", "Duration is out of range")
                throw IllegalArgumentException("Duration is out of range")
            }

            // Without any peripheral configuration, both scanners are enabled with their defaults
            if (bleScannerConfiguration == null && nfcConfiguration == null) {
                // Defaults go into the builder's own fields, so a later build() on the same
                // builder reuses them; if only one peripheral was set, the other stays null.
                bleScannerConfiguration = LandaliaBleConfiguration.builder().build()
                nfcConfiguration = LandaliaNfcConfiguration.builder().build()
            }

            return LandaliaScannerConfiguration(
                durationInSeconds = durationInSeconds,
                durationRange = durationRange,
                bleScannerConfiguration = bleScannerConfiguration,
                nfcScannerConfiguration = nfcConfiguration
            )
        }
    }

    companion object {
        const val INFINITE_SCAN_DURATION = -1
        const val MINIMUM_SCANNING_DURATION_SEC = 10
        const val MAXIMUM_SCANNING_DURATION_SEC = 3600
        /**
         * The outer instance exists only because the inner builder needs an enclosing object.
         */
        fun builder() = LandaliaScannerConfiguration().LandaliaScannerConfigurationBuilder()
    }

}
