package com.landalia.connectivity.hiltiscan.service

/** Represents a callback function for sensor tag activation results. */
fun interface SensorTagActivationCallback {
    /**
     * Called with either a success or a failed result.
     */
    fun onResult(result: SensorTagActivationResult)
}
