/*
 * Models a sensor tag reached over a BLE channel and decides, before anything is written, which
 * activation request to send. send checks the connection first. verifiedActivateRequest then
 * compares the request with the activation state read from the tag's resource representables.
 * checkParametersAreValidElseNotify validates the tag data, password, time and timezone before
 * handing the request to the base class. Each outcome decided here reaches the caller's
 * ResponseCallback, except not-connected, which goes only to the listeners kept in
 * channelListenerSet. The file-level helpers read the tag's stored runtime timestamp and UTC
 * offset from its resources, falling back to the definition's minimum, or 0.
 */
package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.communication.BleChannel
import com.landalia.connectivity.blescan.communication.BleChannelError
import com.landalia.connectivity.blescan.model.BleDeviceContract
import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.corescan.communication.CommunicableDeviceState
import com.landalia.connectivity.corescan.communication.CoroutineScopeProvider
import com.landalia.connectivity.corescan.communication.CoroutineScopeProviderContract
import com.landalia.connectivity.corescan.communication.DeviceConnectionListener
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.corescan.communication.TimerFactory
import com.landalia.connectivity.corescan.communication.TimerFactoryContract
import com.landalia.connectivity.encoding.model.resource.IntValueConverter
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.Values
import com.landalia.connectivity.encoding.parsing.storage.HridRepo
import com.landalia.connectivity.encoding.util.bytes.TextConverter
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier
import com.landalia.connectivity.hiltiscan.model.LandaliaToolType
import com.landalia.connectivity.hiltiscan.model.findResourceRepresentablesByHrid
import com.landalia.connectivity.hiltiscan.model.ble.communication.ActivateRequest
import com.landalia.connectivity.hiltiscan.model.ble.communication.ActivateWithTimeInfoRequest
import com.landalia.connectivity.hiltiscan.model.ble.communication.AlreadyActivated
import com.landalia.connectivity.hiltiscan.model.ble.communication.CommunicableLandaliaBleDevice
import com.landalia.connectivity.hiltiscan.model.ble.communication.LandaliaBleSensorTagChannel
import com.landalia.connectivity.hiltiscan.model.ble.communication.LandaliaBleSensorTagRequest
import com.landalia.connectivity.hiltiscan.model.ble.communication.LandaliaBleSensorTagResponse
import com.landalia.connectivity.hiltiscan.model.ble.communication.LandaliaBleSensorTagResponseError
import com.landalia.connectivity.hiltiscan.model.ble.communication.LandaliaBleSensorTagResponseSuccess
import com.landalia.connectivity.hiltiscan.model.ble.communication.UpdateTimeInfoRequest
import com.landalia.connectivity.hiltiscan.service.SensorTagActivationValidator
import com.landalia.connectivity.sharedtest.getTimeFromDate
import com.landalia.connectivity.sharedtest.getUtcTs
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Landalia Sensor Tag device representation based on data from advertising packages
 * in combination with resources written on the device
 */
class LandaliaBleSensorTag(
    identifier: String,
    landaliaIdentifier: LandaliaIdentifier,
    peripheral: BlePeripheral,
    resources: List<Resource>,
    resourceRepresentables: List<ResourceRepresentable<*, *>>,
    userScope: CoroutineScope = CoroutineScope(Dispatchers.Main),
    workerScope: CoroutineScope = CoroutineScope(Dispatchers.IO),
    communicationScope: CoroutineScopeProviderContract = CoroutineScopeProvider(CoroutineScope(Dispatchers.IO)),
    timerProvider: TimerFactoryContract = TimerFactory()
) : CommunicableLandaliaBleDevice<LandaliaBleSensorTagChannel, LandaliaBleSensorTagRequest, LandaliaBleSensorTagResponse, LandaliaBleSensorTagResponseSuccess?, LandaliaBleSensorTagResponseError?>(
    identifier,
    landaliaIdentifier,
    peripheral,
    resources,
    resourceRepresentables,
    LandaliaBleSensorTagChannel(peripheral.createChannel(BleChannel::class.java), communicationScope),
    userScope,
    workerScope,
    communicationScope,
    timerProvider
) {
    override var maxRetryOnTimeoutSend: Int = 0

    /**
     * Evaluated once, from the constructor's list, so it does not follow later changes. It is true
     * when either the storage-mode group or the activity-tracking group is present, and
     * isDataValid requires it.
     */
    private val hasSpecificHrids = resourceRepresentables.any { resourceRepresentable ->
        resourceRepresentable.definition.hrid == GROUP_BLE_TAG_STORAGE_MODE_HRID ||
                resourceRepresentable.definition.hrid == GROUP_BLE_TOOL_ACTIVITY_TRACKING_TIME_HRID
    }

    /**
     *  A private set of ConnectionListeners added to the public connectionListener set to easily notify without doing extra lookups
     */
    private val channelListenerSet: MutableSet<DeviceConnectionListener<BleDeviceContract, BleChannelError>> =
        mutableSetOf()

    override val tag = "LandaliaBleSensorTag"
    override val toolType = LandaliaToolType.LANDALIA_SENSOR_TAG

    /**
     * Activated means the storage-mode group is absent and the activity-tracking-time group is
     * present. For example, a tag with only group 10 is activated, and one with both 9 and 10 is
     * not. It is re-queried on every read.
     */
    val isActivated
        get() = findResourceRepresentablesByHrid(GROUP_BLE_TAG_STORAGE_MODE_HRID) == null &&
                findResourceRepresentablesByHrid(
                    GROUP_BLE_TOOL_ACTIVITY_TRACKING_TIME_HRID
                ) != null

    /**
     * A tag with neither group 9 nor group 10 is invalid even if the base checks pass, which makes
     * send answer INVALID_TAG.
     */
    override val isDataValid: Boolean
        get() = super.isDataValid && hasSpecificHrids

    /**
     * Turns a send timeout into the same error-carrying response type the caller gets for
     * validation failures.
     */
    override fun notifySendRequestTimeoutError(callback: ResponseCallback<LandaliaBleSensorTagResponse>) {
        callback.onResponse(LandaliaBleSensorTagResponse(LandaliaBleSensorTagResponseError.TIMEOUT_ERROR))
    }

    /**
     * Mirrors the base registration into a local set so notifyNotConnected can iterate it.
     * removeConnectionListener must stay symmetric, or removed listeners would still receive
     * NOT_CONNECTED.
     */
    override fun addConnectionListener(listener: DeviceConnectionListener<BleDeviceContract, BleChannelError>) {
        super.addConnectionListener(listener)
        channelListenerSet.add(listener) // It won't be added if element already exists. See also Set<T>.add() docs
    }

    override fun removeConnectionListener(listener: DeviceConnectionListener<BleDeviceContract, BleChannelError>) {
        super.removeConnectionListener(listener)
        channelListenerSet.remove(listener)
    }

    /**
     * Activates a Landalia Sensor Tag
     */
    override fun send(
        request: LandaliaBleSensorTagRequest,
        timeout: Int,
        responseCallback: ResponseCallback<LandaliaBleSensorTagResponse>
    ) {
        // Logs the caller's request as given, before it may be swapped for an
        // UpdateTimeInfoRequest.
        Logger.log(
            Category.INFO,
            tag,
            "activate tag with ts=${request.timestamp}, timezone=${request.timezone.displayName} with timeout ${timeout}"
        )

        // When not connected, only registered connection listeners hear of it through
        // onConnectionFailed, and responseCallback is not invoked.
        if (CommunicableDeviceState.CONNECTED != deviceState) {
            notifyNotConnected()
            return
        }
        // A null result means no write is needed, and the caller gets an AlreadyActivated response
        // instead.
        val updatedRequest = verifiedActivateRequest(request)
        updatedRequest?.run {
            // Validation runs on the possibly rewritten request, so an UpdateTimeInfoRequest is
            // checked the same way as a fresh activation.
            if (!checkParametersAreValidElseNotify(this, responseCallback)) {
                return
            }

            // Logging
            super.send(this, timeout, object : ResponseCallback<LandaliaBleSensorTagResponse> {
                // Logs the outcome first, then forwards the response unchanged to the caller's
                // callback.
                override fun onResponse(response: LandaliaBleSensorTagResponse) {
                    response.error?.let {
                        Logger.log(Category.ERROR, tag, "activation failed: $it")
                    } ?: run {
                        // Relies on a response without an error carrying a non-null success
                        // payload; otherwise the !! throws before the caller is notified.
                        response.response!!.let {
                            Logger.log(
                                Category.INFO,
                                tag,
                                "activation success: ts=${it.timestamp}, timezone=${it.timezone.displayName}"
                            )
                        }
                    }

                    responseCallback.onResponse(response)
                }

            })
        } ?: run {
            // Reached only when the tag is activated and the request is either a plain
            // ActivateRequest or one whose timezone rules match the stored offset.
            notifyAlreadyActivated(responseCallback)
        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure, so a tag failing isDataValid
     * reports INVALID_TAG even if its password or time is also bad. Returns false only after the
     * callback has been notified.
     */
    private fun checkParametersAreValidElseNotify(
        request: LandaliaBleSensorTagRequest,
        responseCallback: ResponseCallback<LandaliaBleSensorTagResponse>
    ): Boolean {
        // Check if the parameters are fine
        if (!isDataValid) {
            notifyError(LandaliaBleSensorTagResponseError.INVALID_TAG, responseCallback)
            return false
        }

        // When the request carries no pwdBuffer, the password derived from the MAC is validated
        // instead; getPasswordFromMac throws if the MAC is not 17 characters long.
        if (!SensorTagActivationValidator.isPasswordBufferValid(request.pwdBuffer ?: getPasswordFromMac())) {
            notifyError(LandaliaBleSensorTagResponseError.INVALID_PASSWORD, responseCallback)
            return false
        }

        if (!SensorTagActivationValidator.isTimeValid(request.timestamp)) {
            notifyError(LandaliaBleSensorTagResponseError.INVALID_TIME, responseCallback)
            return false
        }

        if (!SensorTagActivationValidator.isTimeZoneValid(request.timezone)) {
            notifyError(LandaliaBleSensorTagResponseError.INVALID_TIMEZONE, responseCallback)
            return false
        }
        return true
    }

    /**
     * Cases are tried top down. An activated tag with an ActivateRequest gives null. An activated
     * tag with an ActivateWithTimeInfoRequest whose zone rules match the stored zone also gives
     * null. With different rules, it gives an UpdateTimeInfoRequest carrying the same password,
     * timestamp and zone. Anything else, including every request to a tag that is not activated,
     * is sent unchanged.
     */
    internal fun verifiedActivateRequest(request: LandaliaBleSensorTagRequest): LandaliaBleSensorTagRequest? {
        // Read once so every branch sees the same state, since isActivated re-queries the
        // representables on each access.
        val isAlreadyActivated = isActivated
        return when {
            // we are already activated and have sent an ActivateRequest
            isAlreadyActivated && request is ActivateRequest -> null
            // hasSameRules compares raw offset and daylight rules and ignores the zone ID, so two
            // differently named zones with identical rules count as unchanged.
            isAlreadyActivated && request is ActivateWithTimeInfoRequest && request.timezone.hasSameRules(
                getTimeZone(resources)
            ) -> null
            isAlreadyActivated && request is ActivateWithTimeInfoRequest -> UpdateTimeInfoRequest(
                request.pwdBuffer,
                request.timestamp,
                request.timezone
            )
            else -> request
        }
    }

    /**
     * *    DESC: Password is derived of the MAC address of the Tag
     *         The last three bytes of the MAC will be taken and converted from hex
     *         Example:
     *         - MAC: `AA:BB:CC:DD:EE:FF`
     *         - PASSWORD: `DD:EE:FF`
     */
    internal fun getPasswordFromMac(): ByteArray {
        // 17 is the length of six two-digit hex octets joined by five colons, as in
        // AA:BB:CC:DD:EE:FF.
        if (macAddr.length != 17) {
            throw IllegalArgumentException("Wrong mac!")
        }
        // Index 9 skips the first three octets and their colons, leaving DD:EE:FF; the colons
        // become spaces for hex conversion.
        val subsetMac = macAddr.substring(9)
        return TextConverter.hexDigitsToBytes(subsetMac.replace(":", " "))
    }

    /*********************** HELPERS WHICH NOTIFIES THE CALLBACKS **************************/
    private fun notifyError(
        error: LandaliaBleSensorTagResponseError,
        responseCallback: ResponseCallback<LandaliaBleSensorTagResponse>
    ) {
        // Used by every validation failure; the response carries only the error and no success
        // payload.
        Logger.log(Category.ERROR, tag, "activation failed: $error")

        responseCallback.onResponse(LandaliaBleSensorTagResponse(error))
    }

    /**
     * Reports the time and timezone currently stored on the tag, so the caller learns what the
     * earlier activation set.
     */
    private fun notifyAlreadyActivated(responseCallback: ResponseCallback<LandaliaBleSensorTagResponse>) {
        responseCallback.onResponse(
            LandaliaBleSensorTagResponse(
                null,
                AlreadyActivated(getTime(resources), getTimeZone(resources))
            )
        )
    }

    /**
     * When the tag is not connected a NOT_CONNECTED has to be raised
     */
    private fun notifyNotConnected() {
        // Reaches only listeners added through this class.
        channelListenerSet.forEach {
            it.onConnectionFailed(BleChannelError.NOT_CONNECTED)
        }
    }

    /**
     * Resource hrids this device looks up: 9 and 10 decide activation state, and 579 and 593 hold
     * the stored runtime timestamp and UTC offset.
     */
    companion object {
        const val GROUP_BLE_TAG_STORAGE_MODE_HRID = 9
        const val GROUP_BLE_TOOL_ACTIVITY_TRACKING_TIME_HRID = 10
        const val RUNTIME_MONITORING_TIME_UNIX_HRID = 579
        const val RUNTIME_UTC_TIME_OFFSET_HRID = 593
    }

}

/**
 * Falls back to the definition's minimum when the offset resource is missing or invalid; the
 * converted Int is truncated to a Byte.
 */
private val List<Resource>.currentRuntimeTimeOffset: Byte
    get() {
        val defaultTimeOffset = getDefaultValueForHrid(LandaliaBleSensorTag.RUNTIME_UTC_TIME_OFFSET_HRID).toByte()
        val resource = firstOrNull { LandaliaBleSensorTag.RUNTIME_UTC_TIME_OFFSET_HRID == it.definition.hrid }
            ?: return defaultTimeOffset
        return if (resource.isValid) {
            resource.getValueConverter(IntValueConverter::class.java).convert().toByte()
        } else {
            defaultTimeOffset
        }
    }

private val List<Resource>.currentRuntimeTimestamp: String
    get() {
        // The definition's minimum is taken as seconds and converted to milliseconds for getUtcTs,
        // so a minimum of 60 becomes 60000 ms.
        val utcTsDefaultValueInMillis =
            TimeUnit.SECONDS.toMillis(getDefaultValueForHrid(LandaliaBleSensorTag.RUNTIME_MONITORING_TIME_UNIX_HRID))
        val defaultTimeStamp = getUtcTs(utcTsDefaultValueInMillis)
        val resource = firstOrNull { LandaliaBleSensorTag.RUNTIME_MONITORING_TIME_UNIX_HRID == it.definition.hrid }
            ?: return defaultTimeStamp
        // An invalid resource falls back to the same default as a missing one.
        return if (resource.isValid) {
            resource.getValueConverter(Values.DateTimeConverter::class.java).convert()
        } else {
            defaultTimeStamp
        }
    }

private fun getDefaultValueForHrid(hrid: Int): Long {
    // A missing definition, a missing min, or a non-numeric min each yield 0.
    return HridRepo.getResourceDefinitionByHrid(hrid)?.properties?.min?.toLongOrNull() ?: 0L
}

fun getTimeZone(resources: List<Resource>): TimeZone {
    val timeZoneOffset = resources.currentRuntimeTimeOffset
    // The stored byte is an enum value that UtcTimeOffsetProvider maps to a zone ID.
    // verifiedActivateRequest compares against this zone, and notifyAlreadyActivated reports it.
    return TimeZone.getTimeZone(UtcTimeOffsetProvider.getUtcTimeOffsetByEnumValue(timeZoneOffset.toInt()))
        ?: TimeZone.getTimeZone(
            "GMT 00:00"
        )
}

fun getTime(resources: List<Resource>): Long {
    // Parses the stored runtime timestamp string, or its default, into the Long reported in
    // AlreadyActivated.
    return getTimeFromDate(resources.currentRuntimeTimestamp)
}
