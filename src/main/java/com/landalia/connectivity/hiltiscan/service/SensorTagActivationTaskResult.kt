/*
 * Result type for SensorTagActivationTask, carrying either a TaskError of SensorTagActivationError
 * or a SensorTagActivationSuccess, one per constructor.
 */
package com.landalia.connectivity.hiltiscan.service

import com.landalia.connectivity.core.TaskError
import com.landalia.connectivity.core.TaskResult

class SensorTagActivationTaskResult : TaskResult<SensorTagActivationSuccess, SensorTagActivationError> {

    constructor(error: TaskError<SensorTagActivationError>) : super(error)
    constructor(result: SensorTagActivationSuccess) : super(result)
}
