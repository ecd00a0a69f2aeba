/*
 * States of the tag activation screen, running from precondition check through activating to
 * activated, or an error that carries its cause.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UiState

sealed class TagActivationState : UiState {

    /**
     * False for every state except Error, which overrides it.
     */
    open val isBleAvailabilityError by lazy {
        false
    }

    object PreconditionsCheck : TagActivationState()

    object Activating : TagActivationState()
    object Activated : TagActivationState()
    data class Error(
        val error: SensorTagActivationError
    ) : TagActivationState() {

        /**
         * True only for BluetoothDisabled and LocationDisabled, so permission and activation
         * errors give false.
         */
        override val isBleAvailabilityError: Boolean by lazy {
            (error == SensorTagActivationError.BluetoothDisabled || error == SensorTagActivationError.LocationDisabled)
        }
    }
}
