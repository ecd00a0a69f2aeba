package com.landalia.connectivity.corescan

import com.landalia.connectivity.core.configs.Configuration

interface ScannerConfigurationContract<BuilderT: ConfigurationBuilderContract> : Configuration {

    companion object {
        /**
         * Sentinel for durationInSeconds meaning the scan runs until it is stopped.
         */
        const val INFINITE_SCAN_DURATION: Int = -1
    }
    /**
     * Single peripheral device scanner configuration
     * @property durationInSeconds - stop scanning after this duration
     */
    val durationInSeconds: Int

    /**
     * Range of accepted durationInSeconds values.
     */
    val durationRange: Range

}
