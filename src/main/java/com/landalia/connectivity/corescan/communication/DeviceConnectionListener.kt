/*
 * Receives per-device connection results: connected, disconnected, or a failed attempt with its
 * channel error.
 */
package com.landalia.connectivity.corescan.communication

import com.landalia.connectivity.corescan.model.DeviceContract

interface DeviceConnectionListener<DeviceT : DeviceContract<*>, ChannelErrorT> {
    fun onConnected(device: DeviceT)
    fun onDisconnected(device: DeviceT)
    fun onConnectionFailed(error: ChannelErrorT)
}
