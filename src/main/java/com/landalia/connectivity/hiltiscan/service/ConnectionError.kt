package com.landalia.connectivity.hiltiscan.service

import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleSensorTag

/** Activation finished with an error because the connection to the desired tag failed. */
internal class ConnectionError(val tag: LandaliaBleSensorTag) : SensorTagActivationError() {
    /**
     * Keeps the tag so callers can tell which connection failed.
     */
    override fun toString() = "CONNECTION_ERROR"
}
