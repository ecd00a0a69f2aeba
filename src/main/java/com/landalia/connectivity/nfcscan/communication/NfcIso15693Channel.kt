/*
 * Talks to an NfcV (ISO 15693) tag and turns connect, close and transceive results into events for
 * registered ChannelCallback listeners. Each send passes the request bytes to transceive and hands
 * the reply to that call's ResponseCallback. Failures are sent to every listener and end with
 * disconnect. When NFC is off, connect and send both stop early with NFC_DISABLED.
 */
package com.landalia.connectivity.nfcscan.communication

import android.nfc.Tag
import android.nfc.TagLostException
import android.nfc.tech.NfcV

import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.core.utils.NfcAvailabilityUtilContract
import com.landalia.connectivity.corescan.communication.ChannelCallback
import com.landalia.connectivity.corescan.communication.ResponseCallback

import java.io.IOException

public class NfcIso15693Channel(
    tag: NfcV,
    private val availabilityUtil: NfcAvailabilityUtilContract
) : NfcChannelContract<NfcIso15693Request> {

    public constructor(tag: Tag, availabilityUtil: NfcAvailabilityUtilContract) : this(
        tag = NfcV.get(tag),
        availabilityUtil = availabilityUtil
    )

    private companion object {
        @Deprecated(
            message = "this property is for tracking of used logger category"
        )
        private const val TAG = "NfcIso15693Channel"
    }

    private val tagTechnology: NfcV = tag

    /**
     * Listeners are notified in registration order, and adding the same callback twice keeps one
     * entry.
     */
    private val callbackSet: MutableSet<ChannelCallback<NfcChannelError>> = mutableSetOf()

    override fun connect() {
        // With NFC off, callbacks receive NFC_DISABLED, no connection is attempted and onConnected
        // does not fire.
        if (!availabilityUtil.isNfcEnabled()) {
            callbackSet.forEach { callback -> callback.onError(NfcChannelError.NFC_DISABLED) }
            return
        }
        Logger.log(Category.DEBUG, TAG, "connect")
        try {
            tagTechnology.connect()
        } catch (ex: Exception) {
            Logger.log(Category.ERROR, TAG, "connection error ${ex.message ?: ""}")
            callbackSet.forEach { callback ->
                callback.onError(NfcChannelError.CONNECTION_ERROR)
            }
            return
        }
        callbackSet.forEach { callback -> callback.onConnected() }
    }

    override fun disconnect() {
        Logger.log(Category.DEBUG, TAG, "disconnect")
        try {
            tagTechnology.close()
        } catch (e: IOException) {
            callbackSet.forEach { callback ->
                callback.onError(NfcChannelError.DISCONNECTION_ERROR)
            }
        }
        callbackSet.forEach { callback -> callback.onDisconnected() }
    }

    override fun addCallback(callback: ChannelCallback<NfcChannelError>) {
        callbackSet.add(callback)
    }

    override fun removeCallback(callback: ChannelCallback<NfcChannelError>) {
        callbackSet.remove(callback)
    }

    /**
     * Synchronized on the instance, so concurrent sends transceive one at a time.
     */
    @Synchronized
    override fun send(request: NfcIso15693Request, responseCallback: ResponseCallback<ByteArray>) {
        if (!availabilityUtil.isNfcEnabled()) {
            callbackSet.forEach { callback -> callback.onError(NfcChannelError.NFC_DISABLED) }
            return
        }
        try {
            Logger.log(
                Category.INFO,
                TAG,
                "send request: ${Thread.currentThread().id} ${request.byteBuffer.contentToString()}"
            )
            val response = tagTechnology.transceive(request.byteBuffer)
            Logger.log(
                Category.DEBUG,
                TAG,
                "response: ${Thread.currentThread().id} ${response?.contentToString()}"
            )
            // Only a successful transceive reaches responseCallback. When transceive fails, the
            // caller learns of it only through the channel callbacks.
            responseCallback.onResponse(response)
        } catch (ex: Exception) {
            Logger.log(Category.ERROR, TAG, ex.message ?: "")
            // A lost tag maps to TAG_REMOVED, and every other exception counts as WRITE_ERROR.
            when (ex) {
                is TagLostException -> callbackSet.forEach { callback ->
                    callback.onError(NfcChannelError.TAG_REMOVED)
                }

                else -> callbackSet.forEach { callback ->
                    callback.onError(NfcChannelError.WRITE_ERROR)
                }
            }
            // After any send failure the tag is closed, which also fires onDisconnected to every
            // callback.
            disconnect()
        }
    }
}
