/*
 * Forwards activation requests to the contract and shares its state flow.
 */
package com.landalia.connectivity.tagscanapp.domain

import javax.inject.Inject

import kotlinx.coroutines.flow.StateFlow

class StasUseCase @Inject constructor(
    private val activationService: StasContract
) {
    val stasState: StateFlow<Result>

    init {
        stasState = activationService.stasState
    }
    fun activate(tid: String) {
        // Result types are data classes, so this compares by value and skips the request while one
        // is running.
        if (stasState.value != Result.Activating(true)) {
            activationService.activate(tid)
        }
    }
}
