/*
 * Outcomes of a connection request, from success to rejected states and an out-of-range timeout.
 */
package com.landalia.connectivity.corescan.communication

enum class DeviceConnectionRequestStatus {
    SUCCESS,
    LISTENER_IS_NULL,
    DEVICE_ALREADY_CONNECTING,
    DEVICE_ALREADY_CONNECTED,
    DEVICE_NOT_CONNECTED,
    DEVICE_DISCONNECTING,
    CONNECTION_TIMEOUT_IS_OUT_OF_RANGE,
}
