package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.blescan.communication.BleChannelError
import com.landalia.connectivity.blescan.communication.CommunicableBleDeviceContract
import com.landalia.connectivity.blescan.model.BleDeviceContract
import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.corescan.communication.ChannelContract
import com.landalia.connectivity.corescan.communication.RequestContract
import com.landalia.connectivity.corescan.communication.ResponseContract
import com.landalia.connectivity.hiltiscan.model.LandaliaDeviceContract

/**
 * Defines a generic communicable ble device compatible with Landalia data communication protocol.
 *
 */
interface CommunicableLandaliaBleDeviceContract<
        ChannelT : ChannelContract<RequestT, ResponseT, BleChannelError>,
        RequestT : RequestContract,
        ResponseT : ResponseContract<SuccessResponseT, ResponseErrorT>,
        SuccessResponseT,
        ResponseErrorT>
    : BleDeviceContract,
        LandaliaDeviceContract<BlePeripheral>,
        CommunicableBleDeviceContract<ChannelT, RequestT, ResponseT, SuccessResponseT, ResponseErrorT>
