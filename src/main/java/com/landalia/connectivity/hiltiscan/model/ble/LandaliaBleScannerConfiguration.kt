package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.model.BleDeviceScannerConfigurationContract
import com.landalia.connectivity.corescan.ConfigurationBuilderContract
import com.landalia.connectivity.corescan.Range
import com.landalia.connectivity.corescan.ScanResultMode
import com.landalia.connectivity.corescan.ScannerConfigurationContract.Companion.INFINITE_SCAN_DURATION

/**
 * The constructor is private; instances come from builder(), whose build() checks the duration and
 * device types.
 */
class LandaliaBleScannerConfiguration private constructor(
    override val deviceTypes: Set<Class<out LandaliaBleDevice>> = mutableSetOf(LandaliaBleTag::class.java, LandaliaBleHiDaMoDevice::class.java, LandaliaBleSensorTag::class.java, LandaliaBleBxDevice::class.java, LandaliaBleDxDevice::class.java),
    override val durationInSeconds: Int = -1, // -1 means no duration limit
    override val durationRange: Range = Range(10, 3600),
    val minRssi: Int = Int.MIN_VALUE,
    val allowDuplicates: Boolean = false,
    val scanResultMode: ScanResultMode = ScanResultMode.SINGLE_RESULT
) : BleDeviceScannerConfigurationContract<LandaliaBleDevice> {



    companion object {
        fun builder(): LandaliaBleScannerConfigurationBuilder {
            // The builder is an inner class, so it needs a default instance whose durationRange it
            // reads during build().
            return LandaliaBleScannerConfiguration().LandaliaBleScannerConfigurationBuilder()
        }
    }


    inner class LandaliaBleScannerConfigurationBuilder: ConfigurationBuilderContract {

        private var duration: Int = -1
        private var allowDuplicates: Boolean = false
        private var minRssi: Int = Int.MIN_VALUE
        private var scanResultMode: ScanResultMode = ScanResultMode.SINGLE_RESULT

        /**
         * This list must be kept in step with the deviceTypes default of the constructor.
         */
        private val deviceTypes: MutableSet<Class<out LandaliaBleDevice>> = mutableSetOf(  // Same values used to build Defaults :
            LandaliaBleTag::class.java,
            LandaliaBleHiDaMoDevice::class.java,
            LandaliaBleSensorTag::class.java,
            LandaliaBleBxDevice::class.java,
            LandaliaBleDxDevice::class.java
        )

        /**
         * Set the duration for the scan
         */
        fun setDuration(durationInSeconds: Int): LandaliaBleScannerConfigurationBuilder {
            // Not checked here; out-of-range values are only rejected in build().
            duration = durationInSeconds
            return this
        }

        /**
         * Set the types of devices which are being allowed for which the scanner will filter
         */
        fun setDeviceTypes(deviceTypes: Set<Class<out LandaliaBleDevice>>): LandaliaBleScannerConfigurationBuilder {
            // Replaces the set rather than merging. Passing an empty set makes build() throw.
            this.deviceTypes.clear()
            this.deviceTypes.addAll(deviceTypes)
            return this
        }

        /**
         * This allows duplicates which means that the scanner will continue to send advertisement even though
         * it have already received previous ones before.
         */
        fun setAllowDuplicates(isAllowed: Boolean): LandaliaBleScannerConfigurationBuilder {
            allowDuplicates = isAllowed
            return this
        }

        /**
         * The minimum RSSI that the scanner will allow to continue scanings
         */
        fun setMinRssi(minRssi: Int): LandaliaBleScannerConfigurationBuilder {
            this.minRssi = minRssi
            return this
        }

        /**
         * The mode to indicate how the scanner should return the scan results
         */
        fun setScanResultMode(mode: ScanResultMode): LandaliaBleScannerConfigurationBuilder {
            scanResultMode = mode
            return this
        }

        /**
         * Builds the {@link LandaliaBleScannerConfiguration} with previously specified parameters
         *
         * @throws IllegalArgumentException if the input parameters do not validate requirements
         */
        @Throws(IllegalArgumentException::class)
        override fun build(): LandaliaBleScannerConfiguration {

            // -1 bypasses the range check, so with the default 10..3600 both 5 and 4000 throw,
            // while -1 is accepted.
            if(duration != INFINITE_SCAN_DURATION) {
                if (duration < durationRange.minValue || duration > durationRange.maxValue) throw IllegalArgumentException("Duration is out of range")
            }

            // A configuration with no device types would match nothing, so it is refused.
            if (deviceTypes.isEmpty()) throw IllegalArgumentException("Device types list is empty")

            // durationRange is not passed, so the built object always uses the default range.
            return LandaliaBleScannerConfiguration(
                durationInSeconds = duration,
                minRssi = minRssi,
                deviceTypes = deviceTypes,
                allowDuplicates = allowDuplicates,
                scanResultMode = scanResultMode
            )
        }
    }
}
