/*
 * Holds an NFC scan duration and its allowed range, and only an inner builder can create one.
 * builder() makes a default configuration to host that builder. setDuration stores a value, and
 * build() checks it against the range before returning a new configuration.
 */
package com.landalia.connectivity.nfcscan

import com.landalia.connectivity.corescan.ConfigurationBuilderContract
import com.landalia.connectivity.corescan.Range
import com.landalia.connectivity.corescan.ScannerConfigurationContract.Companion.INFINITE_SCAN_DURATION
import com.landalia.connectivity.corescan.peripheral.PeripheralScannerConfigurationContract

public class NfcScannerConfiguration private constructor(
    public override val durationInSeconds: Int = DURATION_IN_SECONDS,
    public override val durationRange: Range = DURATION_RANGE
) : PeripheralScannerConfigurationContract {

    public companion object {

        @Suppress("MemberVisibilityCanBePrivate")
        public const val MINIMUM_SCANNING_DURATION_SEC: Int = 10

        @Suppress("MemberVisibilityCanBePrivate")
        public const val MAXIMUM_SCANNING_DURATION_SEC: Int = 3600

        /**
         * The default duration equals the maximum, so a builder left untouched yields 3600
         * seconds, which passes validation.
         */
        private const val DURATION_IN_SECONDS: Int = MAXIMUM_SCANNING_DURATION_SEC

        private val DURATION_RANGE: Range = Range(
            minValue = MINIMUM_SCANNING_DURATION_SEC,
            maxValue = MAXIMUM_SCANNING_DURATION_SEC
        )

        public fun builder(): NfcScannerConfigurationBuilder {
            // The private constructor's defaults give a 3600-second configuration, which only
            // serves as the outer instance the inner builder needs.
            return NfcScannerConfiguration().NfcScannerConfigurationBuilder()
        }
    }

    public inner class NfcScannerConfigurationBuilder(
        private val durationRange: Range = DURATION_RANGE
    ) : ConfigurationBuilderContract {

        private var duration: Int = DURATION_IN_SECONDS

        public fun setDuration(durationInSeconds: Int): NfcScannerConfigurationBuilder {
            duration = durationInSeconds
            return this
        }

        // A duration of -1 bypasses the range check.
        @Throws(IllegalArgumentException::class)
        public override fun build(): NfcScannerConfiguration {
            // Bounds are inclusive: with the default 10..3600 range, 10 and 3600 pass, while 9 or
            // 3601 make build() throw.
            if (duration != INFINITE_SCAN_DURATION && (duration < durationRange.minValue ||
                        duration > durationRange.maxValue)
            ) {
                throw IllegalArgumentException("Duration is out of range")
            }

            return NfcScannerConfiguration(durationInSeconds = duration, durationRange = durationRange)
        }
    }
}
