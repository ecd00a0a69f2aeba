/*
 * Holds the set of material numbers the sensor-tag parser accepts, built through an inner builder
 * that starts from one default number. Because the builder is inner, builder() first creates a
 * default configuration to host it. build() then returns a new configuration with the last set
 * passed to setAllowedMaterialNumbers.
 */
package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.core.configs.Configuration
import com.landalia.connectivity.corescan.ConfigurationBuilderContract

class LandaliaBleSensorTagParserConfiguration private constructor(
    val allowedMaterialNumbers: Set<Long> = DEFAULT_LANDALIA_SENSOR_TAG_MATERIAL_NUMBERS
) : Configuration {

    inner class LandaliaBleSensorTagParserConfigurationBuilder : ConfigurationBuilderContract {

        private var allowedMaterialNumbers = DEFAULT_LANDALIA_SENSOR_TAG_MATERIAL_NUMBERS

        override fun build() = LandaliaBleSensorTagParserConfiguration(allowedMaterialNumbers)

        /**
         * Replaces the allowed set rather than merging into it.
         */
        fun setAllowedMaterialNumbers(materialNumbers: Set<Long>): LandaliaBleSensorTagParserConfigurationBuilder {
            this.allowedMaterialNumbers = materialNumbers
            return this
        }

    }

    companion object {

        private val DEFAULT_LANDALIA_SENSOR_TAG_MATERIAL_NUMBERS = setOf<Long>(2282471)

        fun builder() = LandaliaBleSensorTagParserConfiguration().LandaliaBleSensorTagParserConfigurationBuilder()
    }

}
