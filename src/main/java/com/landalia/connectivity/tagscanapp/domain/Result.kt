/*
 * States of a tag activation as seen by the UI: Activating(false) is the idle start value, and
 * Activating(true) marks a running request.
 */
package com.landalia.connectivity.tagscanapp.domain

import com.landalia.connectivity.hiltiscan.service.SensorTagActivationError
import com.landalia.connectivity.hiltiscan.service.SensorTagActivationSuccess

sealed class Result {
    data class Success(val result: SensorTagActivationSuccess): Result()
    data class Failed(val result: SensorTagActivationError): Result()
    data class Activating(val inProgress: Boolean): Result()
}
