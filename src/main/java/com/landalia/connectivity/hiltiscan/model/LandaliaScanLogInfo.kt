/*
 * Holds the log tag and helpers that turn NFC payloads and identifiers into single strings for
 * scan logs.
 */
package com.landalia.connectivity.hiltiscan.model

import android.nfc.NdefMessage

import com.landalia.connectivity.core.utils.extensions.toHexString

object LandaliaScanLogInfo {
    const val TAG = "LandaliaScan"
    /**
     * Joins the hex payload of each NDEF record with no separator, and writes "[]" for a null
     * payload.
     */
    internal fun getNfcPayloadString(ndefCachedMessage: NdefMessage): String {
        var result = ""
        ndefCachedMessage.records.forEach {
            result += it.payload?.toHexString() ?: "[]"
        }
        return result
    }

    internal fun getLandaliaIdentifierString(landaliaIdentifier: LandaliaIdentifier): String {
        // Leaves out thingIdConstruction and materialNumber.
        return "vfe=${landaliaIdentifier.vfe}, ffe=${landaliaIdentifier.ffe}, serial number=${landaliaIdentifier.serialNumber}, region=${landaliaIdentifier.region}, version=${landaliaIdentifier.version}"
    }
}
