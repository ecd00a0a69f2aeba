/*
 * Reports whether the device has an NFC adapter and whether it is on, and passes adapter state
 * broadcasts on to registered listeners. Adding a listener stores it in a set and registers one
 * broadcast receiver on the application context. That receiver turns each state broadcast into an
 * enabled or disabled callback on the stored listeners. Removing the last listener unregisters the
 * receiver.
 */
package com.landalia.connectivity.core.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger

class NfcAvailabilityUtil(private val applicationContext: Context)
    : NfcAvailabilityUtilContract {

    private val tag = "SystemUtils"

    /**
     * Null when the system provides no NFC service, which the two queries below report as
     * unsupported and disabled.
     */
    private val nfcManager =
            applicationContext.getSystemService(Context.NFC_SERVICE) as NfcManager?

    private val nfcIntentFilter =
            IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)

    private val nfcStateChangeListeners =
            mutableSetOf<NfcAvailabilityListener>()

    private val nfcStateChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == NfcAdapter.ACTION_ADAPTER_STATE_CHANGED) {

                // A broadcast without the state extra counts as off, and the turning-on and
                // turning-off states match no branch, so they are ignored.
                val nfcState = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF)
                when (nfcState) {
                    NfcAdapter.STATE_OFF -> notifyNfcStateDisabled()
                    NfcAdapter.STATE_ON -> notifyNfcStateEnabled()

                }
            }
        }
    }

    override fun isNfcEnabled(): Boolean =
        nfcManager?.defaultAdapter?.isEnabled ?: false

    override fun isNfcSupported(): Boolean = nfcManager?.defaultAdapter != null

    override fun addNfcAvailabilityListener(listener: NfcAvailabilityListener){
        nfcStateChangeListeners.add(listener)
        applicationContext.registerReceiver(nfcStateChangeReceiver, nfcIntentFilter)
    }

    override fun removeNfcAvailabilityListener(listener: NfcAvailabilityListener){
        nfcStateChangeListeners.remove(listener)
        if (nfcStateChangeListeners.isEmpty()) {
            try {
                applicationContext.unregisterReceiver(nfcStateChangeReceiver)
            } catch (e : IllegalArgumentException) {
                // Thrown when the receiver is not registered, for example when removing a listener
                // that was never added; it is only logged.
                e.message?.let { Logger.log(Category.ERROR, tag, it) }
            }
        }
    }

    private fun notifyNfcStateEnabled() {
        // Iterates over a copy, so a listener can remove itself inside its callback.
        nfcStateChangeListeners.toList().forEach {
            it.onNfcEnabled()
        }
    }

    private fun notifyNfcStateDisabled() {
        nfcStateChangeListeners.toList().forEach{
            it.onNfcDisabled()
        }
    }

}
