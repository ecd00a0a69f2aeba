package com.landalia.connectivity.corescan.communication

import com.landalia.connectivity.corescan.model.DeviceContract
import com.landalia.connectivity.corescan.peripheral.PeripheralContract

/**
 * represents a communicable device on application layer
 */
interface CommunicableDeviceContract<
        DeviceT : DeviceContract<PeripheralT>,
        PeripheralT : PeripheralContract<*, *>,
        DeviceChannelT : ChannelContract<DeviceCommandT, DeviceResponseT, ChannelErrorT>,
        DeviceCommandT : RequestContract,
        DeviceResponseT : ResponseContract<DeviceSuccessResponseT, DeviceResponseErrorT>,
        DeviceSuccessResponseT,
        DeviceResponseErrorT,
        ChannelErrorT> : DeviceContract<PeripheralT> {

    /**
     * Moves DISCONNECTED to CONNECTING to CONNECTED to DISCONNECTING and back to DISCONNECTED;
     * errors during connection jump straight to DISCONNECTED.
     */
    val deviceState: CommunicableDeviceState

    /**
     * initiates the connection process to a peripheral and returns the status of that initiation
     *
     * @param timeout defines timeout in seconds within which connection should succeed.
     */
    fun connect(timeout: Int): DeviceConnectionRequestStatus

    /**
     * Succeeds only from CONNECTED; returns DEVICE_DISCONNECTING if already disconnecting,
     * otherwise DEVICE_NOT_CONNECTED.
     */
    fun disconnect(): DeviceConnectionRequestStatus

    /**
     * Responses and errors arrive asynchronously; when not connected the error goes to connection
     * listeners instead of responseCallback.
     */
    fun send(request: DeviceCommandT, timeout: Int, responseCallback: ResponseCallback<DeviceResponseT>)

    /**
     * subscribe to device connection events through [DeviceConnectionListener]
     */
    fun addConnectionListener(listener: DeviceConnectionListener<DeviceT, ChannelErrorT>)

    /**
     * Removing a listener that was never added has no effect.
     */
    fun removeConnectionListener(listener: DeviceConnectionListener<DeviceT, ChannelErrorT>)
}
