/*
 * Holds the BLE scan settings (result mode, minimum RSSI, duplicate handling and accepted device
 * classes) and creates them through an inner builder. The constructor is private and the builder
 * is an inner class, so builder() first creates a default configuration only to host the builder.
 * The builder starts from the same defaults, takes overrides through chained setters, and produces
 * the real instance in build().
 */
package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.corescan.ScanResultMode

class LandaliaBleConfiguration private constructor(
    val scanResultMode: ScanResultMode = ScanResultMode.SINGLE_RESULT,
    val minRssi: Int = DEFAULT_MIN_RSSI,
    val allowDuplicates: Boolean = false,
    val deviceTypes: Set<Class<out LandaliaBleDevice>> = setOf(
        LandaliaBleTag::class.java,
        LandaliaBleHiDaMoDevice::class.java,
        LandaliaBleSensorTag::class.java,
        LandaliaBleDxDevice::class.java
    )
) {

    inner class LandaliaBleConfigurationBuilder {
        private val deviceTypes: MutableSet<Class<out LandaliaBleDevice>>
        private var minRssi = DEFAULT_MIN_RSSI
        private var allowDuplicates: Boolean
        private var scanResultMode: ScanResultMode

        /**
         * @param deviceTypes Set of class-references to supported device-types.
         * supported types (at the moment): LandaliaBleDxDevice, LandaliaBleHiDaMoDevice, LandaliaBleSensorTag, LandaliaBleTag
         */
        fun setDeviceTypes(deviceTypes: Set<Class<out LandaliaBleDevice>>) =
            apply {
                // This replaces the set rather than merging into it. The defaults are cleared
                // first, so passing an empty set makes build() throw.
                this.deviceTypes.clear()
                this.deviceTypes.addAll(deviceTypes)
            }

        fun setAllowDuplicates(isAllowed: Boolean) = apply { allowDuplicates = isAllowed }

        /**
         * @param minRssi Minimum RSSI value of the configuration.
         */
        fun setMinRssi(minRssi: Int) = apply { this.minRssi = minRssi }

        /**
         * By default the scan is single-shot for all devices.
         */
        fun setScanResultMode(mode: ScanResultMode) = apply {scanResultMode = mode}

        /**
         * Fails fast on an empty type set, logging under the ERROR category and then throwing
         * IllegalArgumentException. Otherwise the builder's own set is passed to the configuration
         * as is.
         */
        fun build(): LandaliaBleConfiguration {
            if (deviceTypes.isEmpty()) {
                Logger.log(Category.ERROR, "LandaliaScan", "BLE device types list is empty")
                throw IllegalArgumentException("Device types list is empty")
            }
            return LandaliaBleConfiguration(scanResultMode, minRssi, allowDuplicates, deviceTypes)
        }

        /**
         * These values repeat the constructor defaults. A changed default must be changed in both
         * places, or a build without setters will no longer match the default configuration.
         */
        init {
            // Add all supported device types by default
            deviceTypes = mutableSetOf(
                LandaliaBleTag::class.java,
                LandaliaBleHiDaMoDevice::class.java,
                LandaliaBleSensorTag::class.java,
                LandaliaBleDxDevice::class.java
            )
            allowDuplicates = false
            scanResultMode = ScanResultMode.SINGLE_RESULT
        }
    }

    /**
     * Lists simple class names with joinToString's default comma separator, for example "device
     * types [LandaliaBleTag, LandaliaBleDxDevice]".
     */
    override fun toString(): String = "Landalia BLE cfg: device types [${deviceTypes.joinToString { it.simpleName }}], minRssi: $minRssi, allowDuplicates: $allowDuplicates, scanResultMode: $scanResultMode"


    companion object {
        /**
         * Constructs a LandaliaBleConfigurationBuilder instance.
         */
        fun builder(): LandaliaBleConfigurationBuilder = LandaliaBleConfiguration().LandaliaBleConfigurationBuilder()

        /**
         * This is the smallest Int, so no RSSI value can fall below the default threshold.
         */
        const val DEFAULT_MIN_RSSI = Int.MIN_VALUE
    }
}
