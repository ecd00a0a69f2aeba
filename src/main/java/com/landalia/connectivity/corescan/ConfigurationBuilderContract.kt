package com.landalia.connectivity.corescan

import com.landalia.connectivity.core.configs.Configuration

/**
 * Builds a Configuration snapshot from whatever the builder currently holds.
 */
interface ConfigurationBuilderContract {

    /**
     * Create scanner configuration from current builder properties
     */
    fun build(): Configuration
}
