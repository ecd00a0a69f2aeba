package com.landalia.connectivity.nfcscan.communication.extension

import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.nfcscan.communication.NfcIso15693Channel
import com.landalia.connectivity.nfcscan.communication.NfcIso15693Request
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until the channel's callback fires. Only a response resumes the coroutine, and this
 * callback has no error path, so a request that never gets an answer leaves the caller suspended.
 */
suspend fun NfcIso15693Channel.sendCommand(command: NfcIso15693Request): ByteArray = suspendCoroutine {
    send(command, object : ResponseCallback<ByteArray> {
        override fun onResponse(response: ByteArray) {
            // Resuming a second time throws IllegalStateException, so the channel must call
            // onResponse at most once per request.
            it.resume(response)
        }
    })
}
