/*
 * Builds the four-step BLE sequence for setting the clock on an already activated tag: read the
 * mode, write the password, write the time plus UTC offset, then read them back. The base class
 * checks each response. The mode step here rejects anything but ACTIVATED, and the read-back step
 * stores the tag's time and zone, which createSuccessResponse then reports.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.blescan.communication.model.BleReadRequest
import com.landalia.connectivity.blescan.communication.model.BleReadWriteResponse
import com.landalia.connectivity.blescan.communication.model.BleWriteRequest
import com.landalia.connectivity.hiltiscan.model.ble.communication.LandaliaBleSensorTagMode.ACTIVATED
import com.landalia.connectivity.hiltiscan.model.ble.communication.LandaliaBleSensorTagMode.Companion.fromBytes
import com.landalia.connectivity.hiltiscan.model.ble.communication.LandaliaBleSensorTagResponseError.UNKNOWN_MODE

/**
 * This class represents the sequence of writing operations on a BLE device while we want to set time
 */
class SensorTagUpdateTimeFlow(request: UpdateTimeInfoRequest) :
    SensorTagStrategyFlow(request.timestamp, request.timezone) {

    /**
     * Call only after the read-back has passed: timezone is lateinit and throws
     * UninitializedPropertyAccessException until readTimeAndTimeZone sets it.
     */
    override fun createSuccessResponse(): LandaliaBleSensorTagResponseSuccess = TimeUpdated(timestamp, timezone)

    override fun verifyStorageMode(response: BleReadWriteResponse): LandaliaBleSensorTagResponse? {
        // The mode is stored before the check, so tagMode reflects the tag even when this returns
        // UNKNOWN_MODE.
        tagMode = fromBytes(response.byteBuffer)
        return if (tagMode != ACTIVATED) {
            LandaliaBleSensorTagResponse(UNKNOWN_MODE)
        } else
            null
    }

    override fun getBleRequestList() = bleRequestList

    /**
     * Built at construction, after the base constructor has set the request time. The read step
     * expects the same bytes that were just written: with the same offset byte, written seconds
     * 1000 and read 1003 pass, while 999 or 1006 fail.
     */
    private val bleRequestList =
        listOf<SensorTagRequest>(
            VerifyStorageModeRequest(
                BleReadRequest(
                    SENSOR_TAG_CUSTOM_GATT_SERVICE_UUID,
                    MODE_CHARACTERISTIC_UUID
                )
            ),
            // Set the "password" padded with five zero bytes, or an empty buffer if there is none
            SetPasswordRequest(
                BleWriteRequest(
                    SENSOR_TAG_CUSTOM_GATT_SERVICE_UUID,
                    SETUP_CHARACTERISTIC_UUID,
                    if (request.pwdBuffer != null)
                        request.pwdBuffer + byteArrayOf(0, 0, 0, 0, 0)
                    else ByteArray(0)
                )
            ),
            // Time and offset provided
            SetTimezoneRequest(
                BleWriteRequest(
                    SENSOR_TAG_CUSTOM_GATT_SERVICE_UUID,
                    TIMEZONE_CHARACTERISTIC_UUID,
                    getTimeAndTimezone()
                )
            ),
            // Read back the time and time zone
            ReadTimezoneRequest(
                BleReadRequest(
                    SENSOR_TAG_CUSTOM_GATT_SERVICE_UUID,
                    TIMEZONE_CHARACTERISTIC_UUID
                ),
                getTimeAndTimezone()
            )
        )
}
