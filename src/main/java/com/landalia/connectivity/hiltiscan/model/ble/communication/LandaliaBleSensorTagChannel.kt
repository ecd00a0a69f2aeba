/*
 * Wraps a BleChannel as a ChannelContract for sensor tag requests: connect, disconnect and the
 * callback methods pass straight through, while send runs a multi-step BLE exchange in a
 * coroutine. send asks the factory for a flow strategy, walks that flow's BLE requests in order,
 * sends each through the BLE channel and lets the flow judge each reply. The first transport error
 * or rejected reply is reported and ends the sequence; otherwise the flow builds a success
 * response. Results reach the caller only through the ResponseCallback.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.blescan.communication.BleChannel
import com.landalia.connectivity.blescan.communication.BleChannelConfiguration
import com.landalia.connectivity.blescan.communication.BleChannelError
import com.landalia.connectivity.blescan.communication.extension.sendRequest
import com.landalia.connectivity.blescan.communication.model.BleReadWriteResponse
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.corescan.communication.ChannelCallback
import com.landalia.connectivity.corescan.communication.ChannelContract
import com.landalia.connectivity.corescan.communication.CoroutineScopeProviderContract
import com.landalia.connectivity.corescan.communication.ResponseCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LandaliaBleSensorTagChannel internal constructor(
    private val bleChannel: BleChannel,
    private val scopeProvider: CoroutineScopeProviderContract,
) : ChannelContract<LandaliaBleSensorTagRequest, LandaliaBleSensorTagResponse, BleChannelError> {

    init {
        // Runs at construction, so the channel has a default configuration before any connect or
        // send.
        bleChannel.setConfiguration(BleChannelConfiguration())
    }

    override fun connect() {
        bleChannel.connect()
    }

    override fun disconnect() {
        bleChannel.disconnect()
    }

    override fun addCallback(callback: ChannelCallback<BleChannelError>) {
        bleChannel.addCallback(callback)
    }

    override fun removeCallback(callback: ChannelCallback<BleChannelError>) {
        bleChannel.removeCallback(callback)
    }

    override fun send(request: LandaliaBleSensorTagRequest, responseCallback: ResponseCallback<LandaliaBleSensorTagResponse>) {
        Logger.log(Category.INFO, TAG, "send activation command")

        val coroutineScope = scopeProvider.coroutineScope
        coroutineScope.launch {
            // A cancelled scope ends the job without calling responseCallback, so the caller gets
            // no response at all.
            if (!coroutineScope.isActive) return@launch

            val flow = LandaliaBleSensorTagFlowFactory.createFlowStrategy(request)

            for (sensorTagRequest in flow.getBleRequestList()) {
                // Checked before every step, so cancellation between steps stops further writes,
                // again with no callback.
                if (!coroutineScope.isActive) return@launch
                when (sensorTagRequest) {
                    is ReadCurrentTimeRequest -> { /* current time is not read from tags in storage mode */
                        // continue skips both the send and the response check for this step.
                        if (flow.tagMode == LandaliaBleSensorTagMode.STORAGE) continue
                    }
                    is VerifyActivateTagRequest -> {
                        // delay suspends the coroutine, not the thread, for 250 ms before the
                        // verify request goes out.
                        delay(DELAY_AFTER_ACTIVATION_MS)
                    }
                    else -> {}
                }

                val response = bleChannel.sendRequest(sensorTagRequest.request)
                if (response.error != null) {
                    // The BleChannelError itself is not passed on; the flow turns the failed step
                    // into its own response.
                    responseCallback.onResponse(flow.prepareErrorResponse(sensorTagRequest))
                    return@launch
                }

                // checkResponse returns null when the reply is accepted, otherwise the response to
                // report.
                val errorResponse = flow.checkResponse(sensorTagRequest, response.response!! as BleReadWriteResponse)
                if (errorResponse != null) {
                    responseCallback.onResponse(errorResponse)
                    return@launch
                }
            }

            // Reached only when every step was sent and accepted, or skipped.
            responseCallback.onResponse(LandaliaBleSensorTagResponse(response = flow.createSuccessResponse()))
        }
    }

    companion object {
        private const val TAG = "LandaliaBleSensorTagChannel"
    }
}

private const val DELAY_AFTER_ACTIVATION_MS = 250L
