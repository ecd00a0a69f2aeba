/*
 * Abstract base for NFC devices that exchange requests and responses over a communication channel.
 * It binds the generic CommunicableDevice to NfcDeviceContract, NfcPeripheral and NfcChannelError.
 * The constructor passes the device, the fixed name "LandaliaNfcDevice", the channel and the user
 * scope unchanged to the base class, while subclasses still pick the channel, request and response
 * types.
 */
package com.landalia.connectivity.nfcscan.communication

import com.landalia.connectivity.corescan.communication.ChannelContract
import com.landalia.connectivity.corescan.communication.CommunicableDevice
import com.landalia.connectivity.corescan.communication.CommunicationChannel
import com.landalia.connectivity.corescan.communication.RequestContract
import com.landalia.connectivity.corescan.communication.ResponseContract
import com.landalia.connectivity.nfcscan.model.NfcDeviceContract
import com.landalia.connectivity.nfcscan.model.NfcPeripheral

import kotlinx.coroutines.CoroutineScope

public abstract class CommunicableNfcDevice<
    ChannelT : ChannelContract<RequestT, ResponseT, NfcChannelError>,
    RequestT : RequestContract,
    ResponseT : ResponseContract<SuccessResponseT, ResponseErrorT>,
    SuccessResponseT,
    ResponseErrorT>(
    device: NfcDeviceContract,
    communicationChannel: CommunicationChannel<ChannelT, RequestT, ResponseT, SuccessResponseT, ResponseErrorT, NfcChannelError>,
    userScope: CoroutineScope
) : CommunicableDevice<
    ChannelT,
    RequestT,
    ResponseT,
    SuccessResponseT,
    ResponseErrorT,
    NfcChannelError,
    NfcDeviceContract,
    NfcPeripheral
    >(device, "LandaliaNfcDevice", communicationChannel, userScope) {

    // NFC connection timeout bounds, in seconds: 5 at least, 30 at most.
    override val minConnectionTimeoutSec: Int = 5

    override val maxConnectionTimeoutSec: Int = 30

    // Timeouts and not-connected cases are reported with these two NfcChannelError values.
    override val timeoutChannelError: NfcChannelError = NfcChannelError.CONNECTION_TIMEOUT

    override val notConnectedChannelError: NfcChannelError = NfcChannelError.CONNECTION_ERROR
}
