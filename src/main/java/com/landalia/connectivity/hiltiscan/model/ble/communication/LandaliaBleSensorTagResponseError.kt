/*
 * Failure kinds that a sensor tag response can carry in its error field.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

enum class LandaliaBleSensorTagResponseError {
    PASSWORD_ERROR,
    TIME_SYNC_ERROR,
    TAG_PARAMETERS_ERROR,
    ACTIVATION_ERROR,
    TIMEOUT_ERROR,
    INVALID_TAG,
    UNKNOWN_MODE,
    INVALID_TIME,
    INVALID_TIMEZONE,
    INVALID_PASSWORD
}
