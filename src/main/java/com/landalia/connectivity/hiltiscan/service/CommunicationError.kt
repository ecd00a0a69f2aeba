package com.landalia.connectivity.hiltiscan.service

import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleSensorTag

/** Activation finished with an error because the communication to the sensor tag failed. */
internal class CommunicationError(val tag: LandaliaBleSensorTag) : SensorTagActivationError() {
    /**
     * The connection worked, but the exchange with the tag then failed.
     */
    override fun toString() = "COMMUNICATION_ERROR"
}
