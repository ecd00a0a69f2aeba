/*
 * Models an NFC battery that carries its own resources plus one list of tool data resources per
 * tool record. The constructor opens an ISO 15693 channel on the peripheral, wraps it in a battery
 * channel bound to the communication scope, and passes the rest to the communicable base class.
 * Validity is the base check combined with a check over every tool resource, which is computed
 * once during construction. A request timeout reaches the caller as an ordinary response that
 * carries a TIMEOUT error, not as a separate failure path.
 */
package com.landalia.connectivity.hiltiscan.model.nfc

import com.landalia.connectivity.corescan.communication.CoroutineScopeProvider
import com.landalia.connectivity.corescan.communication.CoroutineScopeProviderContract
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.corescan.communication.TimerFactory
import com.landalia.connectivity.corescan.communication.TimerFactoryContract
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier
import com.landalia.connectivity.hiltiscan.model.LandaliaToolType
import com.landalia.connectivity.hiltiscan.model.communication.SuccessResponse
import com.landalia.connectivity.hiltiscan.model.nfc.communication.CommunicableLandaliaNfcDevice
import com.landalia.connectivity.hiltiscan.model.nfc.communication.LandaliaNfcBatteryChannel
import com.landalia.connectivity.hiltiscan.model.nfc.communication.LandaliaNfcBatteryError
import com.landalia.connectivity.hiltiscan.model.nfc.communication.LandaliaNfcBatteryRequest
import com.landalia.connectivity.hiltiscan.model.nfc.communication.LandaliaNfcBatteryResponse
import com.landalia.connectivity.nfcscan.communication.NfcIso15693Channel
import com.landalia.connectivity.nfcscan.model.NfcPeripheral
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The generic arguments fix the channel, request and response types, with nullable success and
 * error payload types.
 */
class LandaliaNfcBattery(
    identifier: String,
    landaliaIdentifier: LandaliaIdentifier,
    peripheral: NfcPeripheral,
    resources: List<Resource>,
    resourceRepresentable: List<ResourceRepresentable<*,*>>,
    val toolDataResources: List<List<Resource>>,
    private val toolDataResourceRepresentable: List<List<ResourceRepresentable<*,*>>>,
    userScope: CoroutineScope = CoroutineScope(Dispatchers.Main),
    workerScope: CoroutineScope = CoroutineScope(Dispatchers.IO),
    communicationScope: CoroutineScopeProviderContract = CoroutineScopeProvider(CoroutineScope(Dispatchers.IO)),
    timerProvider: TimerFactoryContract = TimerFactory()
) : CommunicableLandaliaNfcDevice<LandaliaNfcBatteryChannel, LandaliaNfcBatteryRequest, LandaliaNfcBatteryResponse, SuccessResponse?, LandaliaNfcBatteryError?>(
    identifier = identifier,
    landaliaIdentifier = landaliaIdentifier,
    channel = LandaliaNfcBatteryChannel(peripheral.createChannel(NfcIso15693Channel::class.java) as NfcIso15693Channel, communicationScope),
    peripheral = peripheral,
    resources = resources,
    resourceRepresentable = resourceRepresentable,
    userScope = userScope,
    workerScope = workerScope,
    communicationScope = communicationScope,
    timerProvider = timerProvider
) {

    /**
     * Read-only view of the private per-record representable lists, so callers such as logging can
     * inspect them without a second public constructor property.
     */
    val toolDataResourceRepresentables: List<List<ResourceRepresentable<*,*>>>
        get() = toolDataResourceRepresentable

    /**
     * Evaluated once when the object is built, after toolDataResources is assigned. A resource
     * whose validity changes later is not reflected here.
     */
    private val isToolDataValid: Boolean = isToolDataValid()

    /**
     * A battery counts as valid only if the base device data is valid and every tool resource is
     * valid as well.
     */
    override val isDataValid: Boolean get() = super.isDataValid  && isToolDataValid

    override val toolType: LandaliaToolType
        get() = LandaliaToolType.HIDAMO

    /**
     * Returns false at the first invalid resource in any record. An empty outer list, or empty
     * inner lists, give true.
     */
    private fun isToolDataValid(): Boolean {
        toolDataResources.forEach { dataResources ->
            dataResources.forEach { resource ->
                if (!resource.isValid)
                    return false
            }
        }

        return true
    }

    /**
     * The timeout is delivered through onResponse, so the callback's normal response handling must
     * check the error field.
     */
    override fun notifySendRequestTimeoutError(callback: ResponseCallback<LandaliaNfcBatteryResponse>) {
        callback.onResponse(LandaliaNfcBatteryResponse(error = LandaliaNfcBatteryError.TIMEOUT))
    }

}
