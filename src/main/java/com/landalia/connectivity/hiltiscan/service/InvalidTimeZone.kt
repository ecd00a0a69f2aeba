package com.landalia.connectivity.hiltiscan.service

/** Activation finished with an error because the given time zone is invalid. */
internal object InvalidTimeZone : SensorTagActivationError() {
    /**
     * This is a singleton, because the error carries no data of its own.
     */
    override fun toString() = "INVALID_TIME_ZONE"
}
