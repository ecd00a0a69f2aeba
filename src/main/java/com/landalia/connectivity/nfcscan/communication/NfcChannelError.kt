/*
 * Error values that NFC channels pass to their ChannelCallback listeners.
 */
package com.landalia.connectivity.nfcscan.communication

public enum class NfcChannelError {
    CONNECTION_ERROR,
    DISCONNECTION_ERROR,
    WRITE_ERROR,
    TAG_REMOVED,
    CONNECTION_TIMEOUT,
    NFC_DISABLED
}
