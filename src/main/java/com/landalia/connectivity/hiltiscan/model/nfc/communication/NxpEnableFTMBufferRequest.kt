/*
 * Builds an ISO 15693 request with a fixed manufacturer code and command, whose one-byte payload
 * is 1 to enable the FTM buffer or 0 to disable it. LandaliaNfcBatteryRequest sends one first and
 * one last.
 */
package com.landalia.connectivity.hiltiscan.model.nfc.communication

import com.landalia.connectivity.nfcscan.communication.NfcIso15693Request

/** Represents a request to enable or disable the FTM buffer. */
internal class NxpEnableFTMBufferRequest(isEnabled: Boolean) : NfcIso15693Request(
    MANUFACTURER_CODE,
    FTM_BUFFER_CMD,
    if (isEnabled) ENABLE_PAYLOAD else DISABLE_PAYLOAD
) {
    private companion object {
        private const val MANUFACTURER_CODE: Byte = 0x02.toByte()
        private val FTM_BUFFER_CMD = byteArrayOf(0xAE.toByte(), 0x02, 0x0D)
        private val ENABLE_PAYLOAD = byteArrayOf(0x01)
        private val DISABLE_PAYLOAD = byteArrayOf(0x00)
    }
}
