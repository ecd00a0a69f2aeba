package com.landalia.connectivity.nfcscan.model

import android.nfc.Tag
import android.nfc.tech.Ndef

/**
 * A fun interface, so tests can pass a lambda in place of NdefProvider.
 */
fun interface NdefProviderContract {
    /**
     * Provides NDEF interface to interact with NFC Tag
     * @return NDEF interface or null if NFC Tag does not support NDEF standard. Note, NDEF should be connected before e.g. read or write data
     */
    fun getNdef(tag: Tag): Ndef?
}
