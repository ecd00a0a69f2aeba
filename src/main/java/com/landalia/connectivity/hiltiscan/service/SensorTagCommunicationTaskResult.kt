/*
 * Carries the outcome of a SensorTagCommunicationTask, either an activation success or a TaskError
 * wrapping a SensorTagActivationError, with one constructor for each case.
 */
package com.landalia.connectivity.hiltiscan.service

import com.landalia.connectivity.core.TaskError
import com.landalia.connectivity.core.TaskResult

/**
 * Represent result of communication between smartphone and tag
 */
internal class SensorTagCommunicationTaskResult : TaskResult<SensorTagActivationSuccess, SensorTagActivationError> {
    constructor(activationInfo: SensorTagActivationSuccess) : super(activationInfo)
    constructor(activationError: TaskError<SensorTagActivationError>) : super(activationError)
}
