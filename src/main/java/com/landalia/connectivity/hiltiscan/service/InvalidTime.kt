package com.landalia.connectivity.hiltiscan.service

/** Activation finished with an error because the activation time is invalid. */
internal object InvalidTime : SensorTagActivationError() {
    /**
     * This is a singleton, because the error carries no data of its own.
     */
    override fun toString() = "INVALID_TIME"
}
