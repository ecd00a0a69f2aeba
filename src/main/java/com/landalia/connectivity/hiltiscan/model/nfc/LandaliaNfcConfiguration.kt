/*
 * Holds the NFC scan settings: an optional dispatch activity and the set of device classes to
 * recognise, which by default is all three. Instances come only from the builder, which starts
 * from the same defaults. Its setters replace values and return the builder for chaining, and
 * build rejects an empty type set.
 */
package com.landalia.connectivity.hiltiscan.model.nfc

import androidx.appcompat.app.AppCompatActivity
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger

class LandaliaNfcConfiguration private constructor(
    val dispatchActivity: AppCompatActivity? = null,
    val deviceTypes: Set<Class<out LandaliaNfcDevice>> = setOf(
        LandaliaNfcBattery::class.java,
        LandaliaNfcTag::class.java,
        LandaliaNfcToolLabel::class.java
    )
) {

    companion object {
        /**
         * The inner builder needs an outer instance, so a default configuration is created first
         * just to host it.
         */
        fun builder() = LandaliaNfcConfiguration().LandaliaNfcConfigurationBuilder()
    }

    inner class LandaliaNfcConfigurationBuilder {
        private var dispatchActivity: AppCompatActivity? = null

        private val deviceTypes: MutableSet<Class<out LandaliaNfcDevice>> = mutableSetOf(
            LandaliaNfcBattery::class.java,
            LandaliaNfcTag::class.java,
            LandaliaNfcToolLabel::class.java
        )

        /**
         * Replaces the whole set rather than adding to it. Passing an empty set makes build throw.
         */
        fun setDeviceTypes(deviceTypes: Set<Class<out LandaliaNfcDevice>>): LandaliaNfcConfigurationBuilder {
            this.deviceTypes.clear()
            this.deviceTypes.addAll(deviceTypes)

            return this
        }

        fun setDispatchActivity(activity: AppCompatActivity?): LandaliaNfcConfigurationBuilder {
            dispatchActivity = activity

            return this
        }

        /**
         * Throws IllegalArgumentException when no device types remain, after logging the error.
         */
        fun build(): LandaliaNfcConfiguration {
            if (deviceTypes.isEmpty()) {
                val message = "Device types list is empty"
                Logger.log(Category.ERROR, "LandaliaScan", "NFC device types list is empty")
                throw IllegalArgumentException(message)
            }

            // The builder's own set is handed to the new configuration as its device types.
            return LandaliaNfcConfiguration(dispatchActivity, deviceTypes)
        }
    }

    /**
     * Lists only the simple class names of the device types. The dispatch activity is left out.
     */
    override fun toString(): String {
        return buildString {
            append("Landalia NFC cfg: ")
            append("device types [${deviceTypes.joinToString { it.simpleName }}]")
        }
    }
}
