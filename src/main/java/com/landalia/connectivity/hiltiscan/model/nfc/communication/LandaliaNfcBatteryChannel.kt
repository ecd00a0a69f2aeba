/*
 * Runs a fixed four-step ISO 15693 exchange for a battery request on a coroutine from the scope
 * provider and reports one LandaliaNfcBatteryResponse. The request list is used out of order:
 * index 3 first, then index 0, then index 1 is polled until the register reads 0x01 or 0x81, and
 * index 2 last. If a step sent through sendNxpCommand fails, the exchange ends with that step's
 * error. If the scope is inactive at a checked point, the coroutine returns without any callback.
 * Connection and callback management pass straight to the wrapped NfcIso15693Channel.
 */
package com.landalia.connectivity.hiltiscan.model.nfc.communication

import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.corescan.communication.ChannelCallback
import com.landalia.connectivity.corescan.communication.ChannelContract
import com.landalia.connectivity.corescan.communication.CoroutineScopeProviderContract
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.hiltiscan.model.communication.SuccessResponse
import com.landalia.connectivity.nfcscan.communication.NfcChannelError
import com.landalia.connectivity.nfcscan.communication.NfcIso15693Channel
import com.landalia.connectivity.nfcscan.communication.NfcIso15693Request
import com.landalia.connectivity.nfcscan.communication.extension.sendCommand

import java.math.BigInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LandaliaNfcBatteryChannel
constructor(
    channel: NfcIso15693Channel,
    private val scopeProvider: CoroutineScopeProviderContract
) : ChannelContract<LandaliaNfcBatteryRequest, LandaliaNfcBatteryResponse, NfcChannelError> {

    private val iso15693Channel = channel

    override fun connect() {
        iso15693Channel.connect()
    }

    override fun disconnect() {
        iso15693Channel.disconnect()
    }

    override fun addCallback(callback: ChannelCallback<NfcChannelError>) {
        iso15693Channel.addCallback(callback)
    }

    override fun removeCallback(callback: ChannelCallback<NfcChannelError>) {
        iso15693Channel.removeCallback(callback)
    }

    override fun send(
        request: LandaliaNfcBatteryRequest,
        responseCallback: ResponseCallback<LandaliaNfcBatteryResponse>
    ) {
        // Read once, so every activity check below tests the same scope that launched the job.
        val coroutineScope = scopeProvider.coroutineScope
        coroutineScope.launch {
            if (!coroutineScope.isActive) {
                return@launch
            }

            // Indexes 0 to 3 are all read, so a request with fewer than four entries throws here
            // inside the coroutine.
            if (sendNxpCommand(request.iso15693RequestList[3]).isFailed()) {
                responseCallback.onResponse(LandaliaNfcBatteryResponse(LandaliaNfcBatteryError.FTM_DISABLE_ERROR))
                return@launch
            }

            if (!coroutineScope.isActive) {
                return@launch
            }

            if (sendNxpCommand(request.iso15693RequestList[0]).isFailed()) {
                responseCallback.onResponse(LandaliaNfcBatteryResponse(LandaliaNfcBatteryError.FTM_ENABLE_ERROR))
                return@launch
            }

            // The launched coroutine is passed as the scope, so polling stops when this job is
            // cancelled. The poll has no attempt limit, and its outcome is not inspected before
            // the write step.
            readDynamicRegister(this, request.iso15693RequestList[1])

            if (!coroutineScope.isActive) {
                return@launch
            }

            if (sendNxpCommand(request.iso15693RequestList[2]).isFailed()) {
                responseCallback.onResponse(LandaliaNfcBatteryResponse(LandaliaNfcBatteryError.FTM_WRITE_ERROR))
                return@launch
            }

            responseCallback.onResponse(LandaliaNfcBatteryResponse(response = SuccessResponse.SUCCESS))
        }
    }

    private suspend fun sendNxpCommand(command: NfcIso15693Request): NxpSimpleCmdResponse {
        Logger.log(Category.DEBUG, "sendNxpCommand")
        val rawResponse = iso15693Channel.sendCommand(command)
        // Success means exactly one byte equal to 0x00: [0x00] succeeds, while null, an empty
        // array, [0x01] or [0x00, 0x00] all count as failure.
        return if (rawResponse != null && rawResponse.size == 1 && rawResponse[0].toInt() == 0x00)
            NxpSimpleCmdResponse(response = true)
        else NxpSimpleCmdResponse(error = true)
    }

    // Polls the register every 50 ms until it reads 0x01 or 0x81 or the scope is cancelled
    private suspend fun readDynamicRegister(scope: CoroutineScope, command: NfcIso15693Request) {
        Logger.log(Category.DEBUG, "readDynamicRegister")
        // The first read also waits 50 ms, so even a register already at 0x01 costs one delay.
        delay(50)

        if (!scope.isActive) {
            return
        }

        var rawResponse = iso15693Channel.sendCommand(command)
        // The bytes are read as an unsigned big-endian number, so a single byte 0x81 gives 0x81.
        var energyHarvestingRegisterValue: Int = BigInteger(1, rawResponse).toInt()
        // An empty response gives 0 and keeps polling. [0x00, 0x01] gives 1 and ends the loop,
        // while [0x01, 0x00] gives 256 and does not.
        while (scope.isActive && energyHarvestingRegisterValue != 0x01 && energyHarvestingRegisterValue != 0x81) {
            delay(50)

            if (!scope.isActive) {
                return
            }

            rawResponse = iso15693Channel.sendCommand(command)
            energyHarvestingRegisterValue = BigInteger(1, rawResponse).toInt()
        }
    }
}
