/*
 * Wraps Ndef.get, which returns null for tags without NDEF support.
 */
package com.landalia.connectivity.nfcscan.model

import android.nfc.Tag
import android.nfc.tech.Ndef

internal class NdefProvider : NdefProviderContract {
    override fun getNdef(tag: Tag): Ndef? = Ndef.get(tag)
}
