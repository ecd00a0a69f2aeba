/*
 * Binds the generic CommunicationChannel to BleChannelError and adds one policy: which channel
 * errors may be retried. Unless the caller passes its own, each instance creates IO-dispatcher
 * scopes and a TimerFactory.
 */
package com.landalia.connectivity.blescan.communication

import com.landalia.connectivity.corescan.communication.ChannelContract
import com.landalia.connectivity.corescan.communication.CommunicationChannel
import com.landalia.connectivity.corescan.communication.CoroutineScopeProvider
import com.landalia.connectivity.corescan.communication.CoroutineScopeProviderContract
import com.landalia.connectivity.corescan.communication.RequestContract
import com.landalia.connectivity.corescan.communication.ResponseContract
import com.landalia.connectivity.corescan.communication.TimerFactory
import com.landalia.connectivity.corescan.communication.TimerFactoryContract

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class BleCommunicationChannel<ChannelT: ChannelContract<RequestT, ResponseT, BleChannelError>, RequestT: RequestContract, ResponseT: ResponseContract<SuccessResponseT, ResponseErrorT>, SuccessResponseT, ResponseErrorT>
/**
 * Each defaulted parameter builds a new scope or factory per instance, so channels built with
 * defaults share none of them.
 */
constructor(channel: ChannelT,
            workerScope: CoroutineScope = CoroutineScope(Dispatchers.IO),
            timerProvider: TimerFactoryContract = TimerFactory(),
            taskScope: CoroutineScopeProviderContract = CoroutineScopeProvider(CoroutineScope(Dispatchers.IO)))
    : CommunicationChannel<ChannelT, RequestT, ResponseT, SuccessResponseT, ResponseErrorT, BleChannelError>(channel, workerScope, timerProvider, taskScope) {

    /**
     * Every error except BLUETOOTH_UNAVAILABLE may be retried, such as CONNECTION_TIMEOUT or
     * DISCONNECTED_UNEXPECTEDLY; BleChannel.connect() reports BLUETOOTH_UNAVAILABLE at once while
     * the adapter is off.
     */
    override fun retryOnError(error: BleChannelError): Boolean {
        return BleChannelError.BLUETOOTH_UNAVAILABLE != error
    }
}
