package com.landalia.connectivity.nfcscan.model

import com.landalia.connectivity.corescan.ScanStopReasonContract

/**
 * Reasons, why the scanning operation has stopped.
 */
enum class NfcScanStopReason : ScanStopReasonContract {

    /**
     * ⌛️ Timeout. Scanning operation stopped by timeout.
     */
    TIMEOUT,

    /**
     * ❌ NFC disabled. Scanning operation stopped by NFC hardware disabling.
     */
    NFC_DISABLED,

    /**
     * 🚫 User stopped. Scanning operation stopped manually by user.
     */
    USER_STOPPED,

    /**
     * ❌ Internal scanner error. Scanning operation stopped by unknown internal error.
     */
    INTERNAL_SCANNER_ERROR;


    /**
     * A flag indicating which scan stop reasons as considered as error
     */
    override val isError: Boolean
        get() = this == NFC_DISABLED || this == INTERNAL_SCANNER_ERROR

    /**
     * Returns stop reason in a human-readable format
     */
    override val stringDescription: String
        get() = this.name
}
