package com.landalia.connectivity.hiltiscan.model.ble.communication

import androidx.annotation.CallSuper
import com.landalia.connectivity.blescan.communication.model.BleReadWriteResponse
import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.hiltiscan.model.ble.UtcTimeOffsetProvider
import com.landalia.connectivity.hiltiscan.model.ble.communication.LandaliaBleSensorTagMode.UNKNOWN
import com.landalia.connectivity.hiltiscan.model.ble.communication.LandaliaBleSensorTagResponseError.PASSWORD_ERROR
import com.landalia.connectivity.hiltiscan.model.ble.communication.LandaliaBleSensorTagResponseError.TAG_PARAMETERS_ERROR
import com.landalia.connectivity.hiltiscan.model.ble.communication.LandaliaBleSensorTagResponseError.TIME_SYNC_ERROR
import java.util.Calendar
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Base for a tag flow: a fixed list of BLE requests, a check after each response, and a success or
 * error result built from the state read back.
 */
abstract class SensorTagStrategyFlow(
    private val requestTimestamp: Long,
    private val requestTimezone: TimeZone
) {

    /**
     * Set only by readTimeAndTimeZone; reading it before a successful read-back of the time
     * throws.
     */
    protected lateinit var timezone: TimeZone
    /**
     * Milliseconds, filled from the tag's read-back seconds; zero until then.
     */
    protected var timestamp = 0L
    /**
     * Five bytes: request time in seconds, then the offset enum byte.
     */
    protected val timeBuffer: ByteArray
    var tagMode: LandaliaBleSensorTagMode = UNKNOWN
        protected set

    /**
     * Ordered BLE requests performed by this flow
     */
    internal abstract fun getBleRequestList(): List<SensorTagRequest>

    abstract fun createSuccessResponse(): LandaliaBleSensorTagResponseSuccess

    /**
     * Checks if BLE [response] meets the criteria in order to continue the setup flow
     * @return Error response in case of invalid [response],
     * null if response is valid
     */
    @CallSuper
    open fun checkResponse(
        bleRequest: SensorTagRequest,
        response: BleReadWriteResponse
    ): LandaliaBleSensorTagResponse? = when (bleRequest) {
        is VerifyStorageModeRequest -> verifyStorageMode(response)
        is ReadTimezoneRequest -> verifyReadTimeAndTimeZone(response, bleRequest)
        else -> null
    }

    /**
     * Returns appropriate error response for the given request
     */
    @CallSuper
    open fun prepareErrorResponse(bleRequest: SensorTagRequest): LandaliaBleSensorTagResponse =
        when (bleRequest) {
            is VerifyStorageModeRequest -> LandaliaBleSensorTagResponse(TAG_PARAMETERS_ERROR)
            is SetPasswordRequest -> LandaliaBleSensorTagResponse(PASSWORD_ERROR)
            is SetTimezoneRequest -> LandaliaBleSensorTagResponse(TIME_SYNC_ERROR)
            is ReadTimezoneRequest -> LandaliaBleSensorTagResponse(TIME_SYNC_ERROR)
            else -> throw IllegalArgumentException("Unknown request $bleRequest")
        }


    /**
     * Checks if device time is the same as the one which is being sent
     * It calculates the time difference and check we don't exceed ACCEPTED_TIME_DIFFERENCE_SEC value
     */
    private fun verifyReadTimeAndTimeZone(
        response: BleReadWriteResponse,
        bleRequest: ReadTimezoneRequest
    ): LandaliaBleSensorTagResponse? {
        // A missing buffer, a wrong length, or a time or zone mismatch all give TIME_SYNC_ERROR.
        val byteBuffer = response.byteBuffer
        return if (byteBuffer == null
            || byteBuffer.size != bleRequest.timeBuffer.size
            || !isTimeAndZoneTheSame(byteBuffer, bleRequest.timeBuffer)
        ) {
            LandaliaBleSensorTagResponse(TIME_SYNC_ERROR)
        } else {
            // The tag's own values become the result, not the values sent.
            readTimeAndTimeZone(byteBuffer)
            null
        }
    }

    /**
     * Returns true if the zone bytes match and the time difference is between 0 and
     * [ACCEPTED_TIME_DIFFERENCE_SEC] Sec.
     */
    private fun isTimeAndZoneTheSame(
        responseTimeAndZone: ByteArray,
        requestTimeAndZone: ByteArray
    ): Boolean =
        (NumericConverter.toLong(responseTimeAndZone.copyOf(4), false) - NumericConverter.toLong(
            requestTimeAndZone.copyOf(
                4
            ),
            false
        ))
            .let {
                (responseTimeAndZone[4] == requestTimeAndZone[4]
                        && it > -1 && it <= ACCEPTED_TIME_DIFFERENCE_SEC)
            }

    /**
     * Checks if tag is already activated and not supported by current app.
     * Stores the device mode [tagMode]
     */
    abstract fun verifyStorageMode(response: BleReadWriteResponse): LandaliaBleSensorTagResponse?


    /**
     * Returns the request time in seconds (4 bytes) followed by the UTC offset value (1 byte)
     */
    protected fun getTimeAndTimezone(): ByteArray {
        // Four bytes of seconds; a time past the 4-byte range does not fit.
        val timestamp = NumericConverter.toBytes(TimeUnit.MILLISECONDS.toSeconds(requestTimestamp), 4)
        val utcTimeZoneOffset = getUtcTimezoneOffsetValue()
        // Gives 4 + 1 = 5 bytes, the layout the timezone characteristic expects.
        return timestamp + utcTimeZoneOffset.toByte()
    }

    /**
     * Returns the offset value for the request time zone, including daylight saving time
     */
    private fun getUtcTimezoneOffsetValue(): Int {
        // The offsets are taken for the current instant in that zone, not at requestTimestamp.
        val calendar = Calendar.getInstance(requestTimezone)
        val timeZoneOffset = calendar[Calendar.ZONE_OFFSET]
        val daylightOffset = calendar[Calendar.DST_OFFSET]
        // Milliseconds to minutes, e.g. 3,600,000 + 3,600,000 = 7,200,000 ms, which is 120 min.
        return ((timeZoneOffset + daylightOffset) / 60000)
            .let(UtcTimeOffsetProvider::getUtcTimeOffset).value
    }

    /**
     * Reads the time and time zone from [byteBuffer] into [timestamp] and [timezone]
     */
    protected fun readTimeAndTimeZone(byteBuffer: ByteArray) {
        // Only the first four bytes hold seconds; byte 4 is the offset enum value.
        timestamp = TimeUnit.SECONDS.toMillis(NumericConverter.toLong(byteBuffer.copyOf(4), false))
        timezone = TimeZone.getTimeZone(UtcTimeOffsetProvider.getUtcTimeOffsetByEnumValue(byteBuffer[4].toInt()))
    }

    companion object {

        @JvmStatic
        protected val SENSOR_TAG_CUSTOM_GATT_SERVICE_UUID =
            UUID.fromString("99db4000-0000-0000-030C-0800200c9a66")

        @JvmStatic
        protected val SETUP_CHARACTERISTIC_UUID =
            UUID.fromString("99db4002-0000-0000-030C-0800200c9a66")

        @JvmStatic
        protected val MODE_CHARACTERISTIC_UUID =
            UUID.fromString("99db4003-0000-0000-030C-0800200c9a66")

        // Time in seconds (4 bytes) followed by 1 byte for the UTC offset value
        @JvmStatic
        protected val TIMEZONE_CHARACTERISTIC_UUID =
            UUID.fromString("99db4001-0000-0000-030C-0800200c9a66")

        // The device time is considered the same if the difference is not greater than this value in Sec.
        private const val ACCEPTED_TIME_DIFFERENCE_SEC = 5

        // Byte array for verification when tag already activated
        internal val VERIFY_ACTIVATE_TAG_BUFFER = byteArrayOf(
            0x22.toByte(),
            0x22.toByte(),
            0x22.toByte(),
            0x22.toByte(),
            0x22.toByte(),
            0x22.toByte(),
            0xAA.toByte(),
            0x02
        )
    }

    /**
     * The time buffer is computed once, from [requestTimestamp] and [requestTimezone]
     */
    init {
        // Runs after the property initializers above; subclass fields are not yet set here.
        timeBuffer = getTimeAndTimezone()
    }
}
