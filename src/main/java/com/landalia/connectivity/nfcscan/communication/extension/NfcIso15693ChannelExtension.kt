package com.landalia.connectivity.nfcscan.communication.extension

import com.landalia.connectivity.corescan.communication.ChannelCallback
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.nfcscan.communication.NfcChannelError
import com.landalia.connectivity.nfcscan.communication.NfcIso15693Channel
import com.landalia.connectivity.nfcscan.communication.NfcIso15693Request
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until the channel answers. The channel reports a failed send only to its channel
 * callbacks, so one is registered for the duration of the send: the first error resumes the
 * caller with an empty array, which callers treat as a failed command.
 */
suspend fun NfcIso15693Channel.sendCommand(command: NfcIso15693Request): ByteArray = suspendCoroutine {
    var resumed = false
    val errorCallback = object : ChannelCallback<NfcChannelError> {
        override fun onConnected() {}
        override fun onDisconnected() {}
        override fun onError(error: NfcChannelError) {
            // A failed send is followed by a disconnect that may report a second error.
            if (!resumed) {
                resumed = true
                it.resume(ByteArray(0))
            }
        }
    }
    addCallback(errorCallback)
    send(command, object : ResponseCallback<ByteArray> {
        override fun onResponse(response: ByteArray) {
            resumed = true
            it.resume(response)
        }
    })
    // send runs to completion on this thread (transceive blocks), so the callback is no longer
    // needed once it returns.
    removeCallback(errorCallback)
}
