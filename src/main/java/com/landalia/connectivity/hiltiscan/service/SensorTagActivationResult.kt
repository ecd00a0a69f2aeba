package com.landalia.connectivity.hiltiscan.service

/** Result of activation process. */
abstract class SensorTagActivationResult
