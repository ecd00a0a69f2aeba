package com.landalia.connectivity.hiltiscan.service

/** Activation successful, the sensor tag is activated. */
internal class Activated(activationInfo: SensorTagActivationAttributes) :
    SensorTagActivationSuccess(activationInfo) {
    /**
     * This fixed text stands for the result wherever it is printed or logged.
     */
    override fun toString() = "ACTIVATED"
}
