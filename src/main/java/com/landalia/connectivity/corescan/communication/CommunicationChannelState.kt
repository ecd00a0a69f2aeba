/*
 * Connection lifecycle states; only CONNECTING permits connection attempts and retries.
 */
package com.landalia.connectivity.corescan.communication

internal enum class CommunicationChannelState {
    CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED;

    fun isConnecting(): Boolean = this == CONNECTING
}
