package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.core.configs.Configuration
import com.landalia.connectivity.corescan.ConfigurationBuilderContract

/**
 * Configuration for DX discovery class.
 * Allows to set Set of values for filtering of discovered DX tools.
 * @property allowedFfeValues set of FFE values we want to be discovered
 */
class LandaliaBleDxParserConfiguration private constructor(
    val allowedFfeValues: Set<Int> = DEFAULT_LANDALIA_FFE_VALUES
): Configuration {
    /**
     * This is an inner class, so `builder()` first creates a throwaway default configuration just
     * to get an outer instance.
     */
    inner class LandaliaBleDxParserConfigurationBuilder : ConfigurationBuilderContract {
        private var allowedFfeValues: Set<Int> =
            DEFAULT_LANDALIA_FFE_VALUES

        /**
         * Build the [LandaliaBleDxParserConfiguration] object using provided settings
         */
        override fun build() = LandaliaBleDxParserConfiguration(
            allowedFfeValues = allowedFfeValues
        )

        /**
         * Set allowed FFE values
         */
        fun setAllowedFfeValues(allowedFfeValues: Set<Int>) = apply {
            // An empty allow-list would make the FFE SetValidator reject every DX advertisement.
            require(allowedFfeValues.isNotEmpty()) { "Set of FFE values can not be empty." }
            this.allowedFfeValues = allowedFfeValues
        }
    }

    /**
     * The default allow-list is the union of both families, so five FFE values are accepted unless
     * overridden.
     */
    companion object {
        //Defining default DX FFE values
        val DX5_DX6_FFE_SET: Set<Int> = setOf(
            0x20931B,
            0x20BAB7
        )
        val DX9_FFE_SET: Set<Int> = setOf(
            0x2035E1,
            0x20C7B1,
            0x227919
        )

        val DEFAULT_LANDALIA_FFE_VALUES: Set<Int> = DX5_DX6_FFE_SET union DX9_FFE_SET

        /**
         * The builder starts from DEFAULT_LANDALIA_FFE_VALUES, so calling build() without setters
         * gives the default set.
         */
        fun builder() = LandaliaBleDxParserConfiguration().LandaliaBleDxParserConfigurationBuilder()
    }
}
