/*
 * Queries NFC support and enabled state, and manages listeners for adapter state changes.
 */
package com.landalia.connectivity.core.utils

interface NfcAvailabilityUtilContract{

    fun isNfcEnabled(): Boolean

    fun isNfcSupported(): Boolean

    fun addNfcAvailabilityListener(listener : NfcAvailabilityListener)

    fun removeNfcAvailabilityListener(listener : NfcAvailabilityListener)

}
