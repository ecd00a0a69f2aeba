package com.landalia.connectivity.hiltiscan.service

/** Activation finished with an error. See subclasses for details. */
abstract class SensorTagActivationError
