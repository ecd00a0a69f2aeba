package com.landalia.connectivity.hiltiscan.service

/** The activation process failed for some reason. */
internal class SensorTagActivationFailed(val activationError: SensorTagActivationError) :
    SensorTagActivationResult()
