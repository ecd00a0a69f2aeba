/*
 * Runs enqueued blocks one at a time behind a mutex, suspending callers until earlier blocks
 * finish, then returns the block's result.
 */
package com.landalia.connectivity.corescan.communication

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal open class QueueExecutor : QueueExecutorContract {

    private val mutex: Mutex = Mutex()

    override suspend fun <T> enqueue(block: suspend () -> T): T = mutex.withLock {
        block()
    }

}
