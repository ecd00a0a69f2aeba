/*
 * Base for successful activation results, each carrying the activated tag's attributes.
 */
package com.landalia.connectivity.hiltiscan.service

sealed class SensorTagActivationSuccess(val activationInfo: SensorTagActivationAttributes) :
    SensorTagActivationResult()
