/*
 * Holds the advertise and connection timeouts, retry count and retry delay used for tag
 * activation, in seconds where the constant names say so. Each constructor argument passes through
 * requiresPositive, so zero or negative input falls back to its default: connectionTimeout = -5
 * gives 30, retriesCount = 0 gives 3. toString is what the activation service writes into its log
 * lines.
 */
package com.landalia.connectivity.hiltiscan.service

import com.landalia.connectivity.core.configs.Configuration

class SensorTagActivationServiceConfiguration(
    advertiseTimeout: Int = DEFAULT_ADVERTISE_TIMEOUT_SEC,
    connectionTimeout: Int = DEFAULT_CONNECTION_TIMEOUT_SEC,
    retriesCount: Int = DEFAULT_RETRIES_COUNT,
    retriesDelay: Int = DEFAULT_RETRY_DELAY_SEC
) : Configuration {
    val advertiseTimeout = advertiseTimeout.requiresPositive(DEFAULT_ADVERTISE_TIMEOUT_SEC)
    val connectionTimeout = connectionTimeout.requiresPositive(DEFAULT_CONNECTION_TIMEOUT_SEC)
    val retriesCount = retriesCount.requiresPositive(DEFAULT_RETRIES_COUNT)
    val retriesDelay = retriesDelay.requiresPositive(DEFAULT_RETRY_DELAY_SEC)

    override fun toString(): String {
        return "timeout_sec = $advertiseTimeout, connectionTimeout_sec = $connectionTimeout, retries=$retriesCount, retryDelay_sec = $retriesDelay"
    }

    companion object {
        const val DEFAULT_ADVERTISE_TIMEOUT_SEC = 30
        const val DEFAULT_CONNECTION_TIMEOUT_SEC = 30
        const val DEFAULT_RETRIES_COUNT = 3
        const val DEFAULT_RETRY_DELAY_SEC = 1
    }
}
