/*
 * Holds the replaceable send-task scope, defaulting to a dedicated single thread; both accessors
 * lock the provider so reads and swaps never interleave.
 */
package com.landalia.connectivity.corescan.communication

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.newSingleThreadContext

internal class CoroutineScopeProvider(
    coroutineScope: CoroutineScope = CoroutineScope(newSingleThreadContext("CommunicationScope")),
) : CoroutineScopeProviderContract {
    @get:Synchronized
    @set:Synchronized
    override var coroutineScope: CoroutineScope = coroutineScope
}
