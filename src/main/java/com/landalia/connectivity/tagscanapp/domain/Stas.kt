/*
 * Starts a sensor tag activation through the injected service and publishes its progress as a
 * state flow. activate sets Activating(true), and the service callback then replaces it with
 * Success or Failed. If the service throws IllegalStateException, the state becomes Failed at
 * once. Each request carries the current time and timezone from CurrentTimezoneUseCase.
 */
package com.landalia.connectivity.tagscanapp.domain

import com.landalia.connectivity.hiltiscan.service.SensorTagActivationCallback
import com.landalia.connectivity.hiltiscan.service.SensorTagActivationError
import com.landalia.connectivity.hiltiscan.service.SensorTagActivationFailed
import com.landalia.connectivity.hiltiscan.service.SensorTagActivationResult
import com.landalia.connectivity.hiltiscan.service.SensorTagActivationService
import com.landalia.connectivity.hiltiscan.service.SensorTagActivationSuccess

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow

class Stas @Inject constructor(
    private val currentTimezoneUseCase: CurrentTimezoneUseCase,
    private val stas: SensorTagActivationService,
): StasContract {
    /**
     * Starts as Activating(false), which StasUseCase treats as not busy.
     */
    override val stasState = MutableStateFlow<Result>(Result.Activating(false))

    override fun activate(tid: String) {
        stasState.value = Result.Activating(true)
        // The service runs one activation at a time and throws while an earlier one (e.g. of a
        // screen left meanwhile) still runs: that request fails.
        try {
            stas.activate(
                serialNumber = tid,
                callback = object : SensorTagActivationCallback {
                    // May run after activate has returned; collectors see only the flow's latest
                    // value.
                    override fun onResult(result: SensorTagActivationResult) {
                        when (result) {
                            is SensorTagActivationSuccess -> stasState.value = Result.Success(result)
                            is SensorTagActivationFailed -> stasState.value =
                                Result.Failed(result.activationError)
                        }
                    }
                },
                timestamp = currentTimezoneUseCase.getTime(),
                timezone = currentTimezoneUseCase.getCurrentTimezone()
            )
        } catch (e: IllegalStateException) {
            // The exception carries no service error, so an empty anonymous error subclass is
            // wrapped instead.
            stasState.value = Result.Failed(object : SensorTagActivationError() {})
        }
    }

}
