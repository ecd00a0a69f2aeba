/*
 * Contract for communicable NFC devices that fixes the generic CommunicableDeviceContract to
 * NfcDeviceContract devices, NfcPeripheral peripherals and NfcChannelError errors. Implementers
 * still choose the channel, request and response types, and the channel must report
 * NfcChannelError values.
 */
package com.landalia.connectivity.nfcscan.communication

import com.landalia.connectivity.corescan.communication.ChannelContract
import com.landalia.connectivity.corescan.communication.CommunicableDeviceContract
import com.landalia.connectivity.corescan.communication.RequestContract
import com.landalia.connectivity.corescan.communication.ResponseContract
import com.landalia.connectivity.nfcscan.model.NfcDeviceContract
import com.landalia.connectivity.nfcscan.model.NfcPeripheral

public interface CommunicableNfcDeviceContract<
    ChannelT : ChannelContract<RequestT, ResponseT, NfcChannelError>,
    RequestT : RequestContract,
    ResponseT : ResponseContract<SuccessResponseT, ResponseErrorT>,
    SuccessResponseT,
    ResponseErrorT> :
    CommunicableDeviceContract<
        NfcDeviceContract,
        NfcPeripheral,
        ChannelT,
        RequestT,
        ResponseT,
        SuccessResponseT,
        ResponseErrorT,
        NfcChannelError>
