/*
 * Callbacks invoked when the device's NFC adapter is switched on or off.
 */
package com.landalia.connectivity.core.utils

interface NfcAvailabilityListener {

    fun onNfcEnabled()

    fun onNfcDisabled()

}
