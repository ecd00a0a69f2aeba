/*
 * A mutable holder that lets the channel replace a cancelled send scope.
 */
package com.landalia.connectivity.corescan.communication

import kotlinx.coroutines.CoroutineScope

interface CoroutineScopeProviderContract {
    var coroutineScope: CoroutineScope
}
