package com.landalia.connectivity.hiltiscan.service

/** Activation finished with an error. See subclasses for details. */
internal abstract class SensorTagActivationError
