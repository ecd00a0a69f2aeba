/*
 * NFC form of CommunicationChannel that fixes the error type to NfcChannelError. Its constructor
 * passes the channel, worker scope, timer factory and task scope unchanged to the base class, and
 * its only addition is the retry decision per error.
 */
package com.landalia.connectivity.nfcscan.communication

import com.landalia.connectivity.corescan.communication.ChannelContract
import com.landalia.connectivity.corescan.communication.CommunicationChannel
import com.landalia.connectivity.corescan.communication.CoroutineScopeProviderContract
import com.landalia.connectivity.corescan.communication.RequestContract
import com.landalia.connectivity.corescan.communication.ResponseContract
import com.landalia.connectivity.corescan.communication.TimerFactoryContract

import kotlinx.coroutines.CoroutineScope

public class NfcCommunicationChannel<
    ChannelT : ChannelContract<RequestT, ResponseT, NfcChannelError>,
    RequestT : RequestContract,
    ResponseT : ResponseContract<SuccessResponseT, ResponseErrorT>,
    SuccessResponseT,
    ResponseErrorT>(
    channel: ChannelT,
    workerScope: CoroutineScope,
    timerProvider: TimerFactoryContract,
    taskScope: CoroutineScopeProviderContract
) : CommunicationChannel<ChannelT, RequestT, ResponseT, SuccessResponseT, ResponseErrorT, NfcChannelError>(
    channel,
    workerScope,
    timerProvider,
    taskScope
) {

    /**
     * Only NFC_DISABLED returns false. Every other error, including TAG_REMOVED and
     * CONNECTION_TIMEOUT, returns true.
     */
    override fun retryOnError(error: NfcChannelError): Boolean {
        return when (error) {
            NfcChannelError.NFC_DISABLED -> false
            else -> true
        }
    }
}
