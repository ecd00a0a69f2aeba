/*
 * Runs tag activation as an ordered list of BLE steps: read the mode, read the current time, write
 * the password and timezone, read the timezone back, then write and verify the activation command.
 * Each response passes through checkResponse, where null means the step passed and a response ends
 * the flow. The mode stored by the first step decides whether the second step stops early for a
 * tag that is already active.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.blescan.communication.model.BleReadRequest
import com.landalia.connectivity.blescan.communication.model.BleReadWriteResponse
import com.landalia.connectivity.blescan.communication.model.BleWriteRequest

class SensorTagActivationFlow(request: LandaliaBleSensorTagRequest) : SensorTagStrategyFlow (request.timestamp, request.timezone) {

    /**
     * Order matters: ReadCurrentTimeRequest relies on tagMode set by the storage-mode step.
     * SetTimezoneRequest writes timeBuffer and ReadTimezoneRequest is given the same buffer to
     * compare against.
     */
    private val bleRequestList: List<SensorTagRequest> = listOf(
            VerifyStorageModeRequest(BleReadRequest(SENSOR_TAG_CUSTOM_GATT_SERVICE_UUID, MODE_CHARACTERISTIC_UUID)),
            ReadCurrentTimeRequest(BleReadRequest(SENSOR_TAG_CUSTOM_GATT_SERVICE_UUID, TIMEZONE_CHARACTERISTIC_UUID)),
            // password is padded with five zero bytes
            SetPasswordRequest(BleWriteRequest(SENSOR_TAG_CUSTOM_GATT_SERVICE_UUID, SETUP_CHARACTERISTIC_UUID,
                    request.pwdBuffer?.plus(byteArrayOf(0, 0, 0, 0, 0)) ?: byteArrayOf())),
            SetTimezoneRequest(BleWriteRequest(SENSOR_TAG_CUSTOM_GATT_SERVICE_UUID, TIMEZONE_CHARACTERISTIC_UUID, timeBuffer)),
            ReadTimezoneRequest(BleReadRequest(SENSOR_TAG_CUSTOM_GATT_SERVICE_UUID, TIMEZONE_CHARACTERISTIC_UUID), timeBuffer),
            ActivateTagRequest(BleWriteRequest(SENSOR_TAG_CUSTOM_GATT_SERVICE_UUID, SETUP_CHARACTERISTIC_UUID, ACTIVATE_TAG_BUFFER)),
            VerifyActivateTagRequest(BleReadRequest(SENSOR_TAG_CUSTOM_GATT_SERVICE_UUID, SETUP_CHARACTERISTIC_UUID))
    )

    override fun getBleRequestList() = bleRequestList

    /**
     * Only two steps get checks of their own here; every other step is checked by the parent flow.
     */
    override fun checkResponse(bleRequest: SensorTagRequest, response : BleReadWriteResponse) : LandaliaBleSensorTagResponse? {
        when(bleRequest) {
            is ReadCurrentTimeRequest -> return verifyCurrentTimeAndTimezone(response)
            is VerifyActivateTagRequest -> return verifyActivateTag(response)
            else -> return super.checkResponse(bleRequest, response)
        }
    }

    override fun createSuccessResponse(): LandaliaBleSensorTagResponseSuccess = Activated(timestamp, timezone)

    override fun verifyStorageMode(response: BleReadWriteResponse) : LandaliaBleSensorTagResponse? {
        this.tagMode = LandaliaBleSensorTagMode.fromBytes(response.byteBuffer)
        // Activation proceeds from storage mode; an activated tag goes on to have its time read
        // and is reported as AlreadyActivated. Any other mode ends the flow with UNKNOWN_MODE.
        if (this.tagMode != LandaliaBleSensorTagMode.STORAGE && this.tagMode != LandaliaBleSensorTagMode.ACTIVATED) {
            return LandaliaBleSensorTagResponse(
                    LandaliaBleSensorTagResponseError.UNKNOWN_MODE)
        }
        return null
    }

    /**
     * Time reads and both activation steps report their own error codes; other steps fall back to
     * the parent's mapping.
     */
    override fun prepareErrorResponse(bleRequest: SensorTagRequest) : LandaliaBleSensorTagResponse {
        when(bleRequest) {
            is ReadCurrentTimeRequest -> return LandaliaBleSensorTagResponse(
                    LandaliaBleSensorTagResponseError.TAG_PARAMETERS_ERROR)
            is ReadTagParamsRequest -> return LandaliaBleSensorTagResponse(
                    LandaliaBleSensorTagResponseError.TAG_PARAMETERS_ERROR)
            is ActivateTagRequest, is VerifyActivateTagRequest -> return LandaliaBleSensorTagResponse(
                    LandaliaBleSensorTagResponseError.ACTIVATION_ERROR)
            else -> return super.prepareErrorResponse(bleRequest)
        }
    }

    private fun verifyCurrentTimeAndTimezone(response: BleReadWriteResponse) : LandaliaBleSensorTagResponse? {
        // In storage mode this returns null so activation continues. An activated tag instead ends
        // the flow here with AlreadyActivated.
        if (this.tagMode == LandaliaBleSensorTagMode.ACTIVATED) {
            val byteBuffer = response.byteBuffer
            // The time payload must be exactly five bytes; a null or four-byte buffer gives
            // TAG_PARAMETERS_ERROR.
            if (byteBuffer == null || byteBuffer.size != 5) {
                return LandaliaBleSensorTagResponse(LandaliaBleSensorTagResponseError.TAG_PARAMETERS_ERROR)
            }
            readTimeAndTimeZone(byteBuffer)
            // Built from timestamp and timezone after readTimeAndTimeZone has processed the five
            // bytes.
            return LandaliaBleSensorTagResponse(response = AlreadyActivated(timestamp, timezone))
        }
        return null
    }

    private fun verifyActivateTag(response: BleReadWriteResponse) : LandaliaBleSensorTagResponse? {
        // The nullable contentEquals treats a null buffer as unequal, so a missing payload also
        // yields ACTIVATION_ERROR.
        if (!response.byteBuffer.contentEquals(VERIFY_ACTIVATE_TAG_BUFFER)) {
            return LandaliaBleSensorTagResponse(LandaliaBleSensorTagResponseError.ACTIVATION_ERROR)
        }
        return null
    }

    companion object {
        /**
         * Eight-byte command written to the setup characteristic by ActivateTagRequest.
         */
        private val ACTIVATE_TAG_BUFFER = byteArrayOf(0x22.toByte(), 0x22.toByte(), 0x22.toByte(), 0x22.toByte(), 0x22.toByte(), 0x22.toByte(), 0x22.toByte(), 0x02.toByte())
    }
}
