package com.landalia.connectivity.blescan.communication

/**
 * A list of possible errors for the generic channel interface
 */
enum class BleChannelError {
    /**
     * Peripheral is already connected
     */
    ALREADY_CONNECTED,

    /**
     * Peripheral unexpectedly disconnected
     */
    DISCONNECTED_UNEXPECTEDLY,

    /**
     * Bluetooth is unavailable (disabled or application does not have permissions)
     */
    BLUETOOTH_UNAVAILABLE,

    /**
     * Timeout has occurred while trying to connect to peripheral
     */
    CONNECTION_TIMEOUT,

    /**
     * Peripheral is not connected
     */
    NOT_CONNECTED,

    /**
     * Failed to subscribe for specified characteristic
     */
    SUBSCRIPTION_INTERNAL_ERROR,
    /**
     * Bluetooth connection internal error
     */
    CONNECTION_INTERNAL_ERROR
}
