/*
 * Returns the registered SensorTagActivationServiceConfiguration, or a default one when the
 * provider has no object of that type. requiresPositive keeps values above zero:
 * 0.requiresPositive(3) gives 3, 7.requiresPositive(3) gives 7.
 */
@file:JvmName("SensorTagActivationServiceConfigurationKt")

package com.landalia.connectivity.hiltiscan.service

import com.landalia.connectivity.core.configs.ConfigurationServiceProvider

internal fun getFromConfigurationService(): SensorTagActivationServiceConfiguration {
    val cfg = ConfigurationServiceProvider.getInstance()
        .get(SensorTagActivationServiceConfiguration::class.java) as? SensorTagActivationServiceConfiguration
    return cfg ?: SensorTagActivationServiceConfiguration()
}

internal fun Int.requiresPositive(defaultValue: Int): Int {
    return this.takeIf { it > 0 } ?: defaultValue
}
