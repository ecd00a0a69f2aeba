package com.landalia.connectivity.hiltiscan.service

/** Activation successful, the sensor tag was already activated. */
internal class AlreadyActivated(activationInfo: SensorTagActivationAttributes) :
    SensorTagActivationSuccess(activationInfo) {
    /**
     * Fixed text that tells this case apart from a fresh activation.
     */
    override fun toString() = "ALREADY_ACTIVATED"
}
