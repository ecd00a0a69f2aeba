/*
 * Turns the callback-based BleChannel.send into a suspending call, so coroutine code can wait for
 * the single BleResponse to a request.
 */
package com.landalia.connectivity.blescan.communication.extension

import com.landalia.connectivity.blescan.communication.BleChannel
import com.landalia.connectivity.blescan.communication.model.BleRequestContract
import com.landalia.connectivity.blescan.communication.model.BleResponse
import com.landalia.connectivity.corescan.communication.ResponseCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal suspend fun BleChannel.sendRequest(request: BleRequestContract): BleResponse {
    return suspendCoroutine { continuation ->
        this.send(request, object : ResponseCallback<BleResponse> {
            override fun onResponse(response: BleResponse) {
                // A continuation from suspendCoroutine may be resumed only once, so a second
                // onResponse for the same request would throw.
                continuation.resume(response)
            }
        })
    }
}
