/*
 * Task result holding either the scanned list with its stop reason, or a ScanTaskError wrapped in
 * TaskError.
 */
package com.landalia.connectivity.corescan

import com.landalia.connectivity.core.TaskError
import com.landalia.connectivity.core.TaskResult

class ScanTaskResult<ResultT> : TaskResult<ScannerResult<ResultT>, ScanTaskError> {
    constructor(result: ScannerResult<ResultT>) : super(result)

    constructor(error: ScanTaskError) : super(TaskError(error))
}
