/*
 * Specializes the generic communicable-device contract for BLE, fixing its device and peripheral
 * types to BleDeviceContract and BlePeripheral and its channel error type to BleChannelError.
 */
package com.landalia.connectivity.blescan.communication

import com.landalia.connectivity.blescan.model.BleDeviceContract
import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.corescan.communication.ChannelContract
import com.landalia.connectivity.corescan.communication.CommunicableDeviceContract
import com.landalia.connectivity.corescan.communication.RequestContract
import com.landalia.connectivity.corescan.communication.ResponseContract

/**
 * Callers still choose the channel, request and response types, and the channel must report
 * failures as BleChannelError to meet this bound.
 */
interface CommunicableBleDeviceContract<
    ChannelT : ChannelContract<RequestT, ResponseT, BleChannelError>,
    RequestT : RequestContract,
    ResponseT : ResponseContract<SuccessResponseT, ResponseErrorT>,
    SuccessResponseT, ResponseErrorT
>: CommunicableDeviceContract<
    BleDeviceContract,
    BlePeripheral,
    ChannelT, RequestT, ResponseT, SuccessResponseT, ResponseErrorT, BleChannelError
>
