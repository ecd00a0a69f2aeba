/*
 * Reasons a sensor tag activation can fail, as singletons that TagActivationState.Error compares
 * with ==.
 */
package com.landalia.connectivity.tagscanapp.view.state

sealed class SensorTagActivationError {

    object BluetoothDisabled : SensorTagActivationError()
    object LocationDisabled : SensorTagActivationError()
    object LocationPermissionError : SensorTagActivationError()
    object ActivationError : SensorTagActivationError()
}
