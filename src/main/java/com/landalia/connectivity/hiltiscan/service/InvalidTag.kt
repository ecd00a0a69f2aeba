package com.landalia.connectivity.hiltiscan.service

import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleSensorTag

/** Activation finished with an error because the desired sensor tag to activate is not valid. */
internal class InvalidTag(val tag: LandaliaBleSensorTag) : SensorTagActivationError() {
    /**
     * Keeps the tag that was rejected, so callers can report which one it was.
     */
    override fun toString() = "INVALID_TAG"
}
