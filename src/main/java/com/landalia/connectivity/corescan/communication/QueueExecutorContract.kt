/*
 * A queue that runs a suspend block and returns its result.
 */
package com.landalia.connectivity.corescan.communication

internal interface QueueExecutorContract {

    suspend fun <T> enqueue(block: suspend () -> T): T

}
