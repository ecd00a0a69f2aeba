/*
 * A send outcome: either the channel response or a SendTaskError wrapped in TaskError, chosen by
 * which constructor is called.
 */
package com.landalia.connectivity.corescan.communication

import com.landalia.connectivity.core.TaskError
import com.landalia.connectivity.core.TaskResult

internal class SendTaskResult<ChannelResponseT> : TaskResult<ChannelResponseT, SendTaskError> {
    constructor(result: ChannelResponseT) : super(result)
    constructor(error: SendTaskError) : super(TaskError(error))
}
