/*
 * Connection lifecycle states of a peripheral, with helpers that group the active states.
 */
package com.landalia.connectivity.blescan.model

enum class BlePeripheralStatus {
    CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED;

    val isConnectingOrConnected: Boolean
        get() = this == CONNECTING || this == CONNECTED
    val isConnected: Boolean
        get() = this == CONNECTED

}
