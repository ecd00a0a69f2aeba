package com.landalia.connectivity.hiltiscan.model.nfc

import com.landalia.connectivity.corescan.ConfigurationBuilderContract
import com.landalia.connectivity.corescan.Range
import com.landalia.connectivity.corescan.ScannerConfigurationContract.Companion.INFINITE_SCAN_DURATION
import com.landalia.connectivity.nfcscan.model.NfcDeviceScannerConfigurationContract

/**
 * Scanning configuration for Landalia NFC devices
 */
class LandaliaNfcScannerConfiguration private constructor(
    override val deviceTypes: Set<Class<out LandaliaNfcDevice>> = mutableSetOf<Class<out LandaliaNfcDevice>>(
        LandaliaNfcBattery::class.java,
        LandaliaNfcTag::class.java,
        LandaliaNfcToolLabel::class.java,
    ),
    override val durationInSeconds: Int = MAXIMUM_SCANNING_DURATION_SEC,
    override val durationRange: Range =
        Range(MINIMUM_SCANNING_DURATION_SEC, MAXIMUM_SCANNING_DURATION_SEC)
) : NfcDeviceScannerConfigurationContract<LandaliaNfcDevice> {
    /**
     * Durations are in seconds; the default and upper bound are both 3600.
     */
    companion object {
        const val MINIMUM_SCANNING_DURATION_SEC = 10
        const val MAXIMUM_SCANNING_DURATION_SEC = 60 * 60 // 1 hour max

        /**
         * Getting a builder for this configuration
         *
         * @return the builder instance.
         */
        fun builder(): LandaliaNfcScannerConfigurationBuilder {
            // The outer instance exists only to host the inner builder, which reads its
            // durationRange in build.
            return LandaliaNfcScannerConfiguration().LandaliaNfcScannerConfigurationBuilder()
        }
    }

    /**
     * Each type is followed by ", ", so the list keeps a trailing separator.
     */
    override fun toString(): String {
        val types = StringBuilder()
        for (value in deviceTypes) {
            types.append(value.simpleName).append(", ")
        }
        return "Landalia NFC cfg: " +
                "device types [$types]"
    }

    /**
     * The configuration builder for Landalia devices
     */
    inner class LandaliaNfcScannerConfigurationBuilder : ConfigurationBuilderContract {
        private var duration: Int = MAXIMUM_SCANNING_DURATION_SEC
        private val deviceTypes = mutableSetOf<Class<out LandaliaNfcDevice>>(
            LandaliaNfcBattery::class.java,
            LandaliaNfcTag::class.java,
            LandaliaNfcToolLabel::class.java,
        )

        /**
         * Set device duration
         *
         * Set the scanning duration in seconds. Duration is optional. By default, the max scan duration
         * will be utilized.
         *
         * Duration is optional. By default, the scanning duration is max
         * (3600 sec. or 1 h).
         *
         * @param durationInSeconds the duration in seconds.
         */
        fun setDuration(durationInSeconds: Int): LandaliaNfcScannerConfigurationBuilder {
            // Not validated here; range checks happen in build.
            duration = durationInSeconds
            return this
        }

        /**
         * Specify the desired types of Landalia devices that are discovered while scanning.
         *
         * Defaults to all available types.
         *
         * @param deviceTypes Set of device types that will be discovered while scanning.
         */
        fun setDeviceTypes(deviceTypes: Set<Class<out LandaliaNfcDevice>>): LandaliaNfcScannerConfigurationBuilder {
            // Copies into the builder's own set, so later changes to the caller's set have no
            // effect.
            this.deviceTypes.clear()
            this.deviceTypes.addAll(deviceTypes)
            return this
        }

        /**
         * @throws IllegalArgumentException when the duration is out of allowed range or
         *                                  there are no device types set
         */
        override fun build(): LandaliaNfcScannerConfiguration {
            // -1 skips the range check and is passed through unchanged; any other value must lie
            // within 10 to 3600.
            if (duration != INFINITE_SCAN_DURATION) {
                if (duration < durationRange.minValue || duration > durationRange.maxValue) {
                    throw IllegalArgumentException("Duration is out of range")
                }
            }

            // An empty set would let nothing be discovered, so it is rejected.
            if (deviceTypes.isEmpty()) {
                throw IllegalArgumentException("Device types list is empty")
            }

            // durationRange is left at its default, so built configurations always report 10 to
            // 3600.
            return LandaliaNfcScannerConfiguration(deviceTypes,duration)
        }
    }
}
