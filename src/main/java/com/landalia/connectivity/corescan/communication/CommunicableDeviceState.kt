package com.landalia.connectivity.corescan.communication

/**
 * defines all possible states for communicable device instance.
 * in terms of finite state machines the states could be treaded as enumerated
 */
enum class CommunicableDeviceState() {
    /**
     * disconnected state represents condition when the physical device is not connected
     * to the mobile device
     */
    DISCONNECTED,

    /**
     * connecting state is intermediate state when attempting to establish connection
     * to the physical device
     */
    CONNECTING,

    /**
     * connected state is active state which mean that the physical device is connected
     * to the mobile device and is ready to execute further operations
     */
    CONNECTED,

    /**
     * disconnecting state is intermediate state when attempting to disconnect from the
     * physical device
     */
    DISCONNECTING
}
