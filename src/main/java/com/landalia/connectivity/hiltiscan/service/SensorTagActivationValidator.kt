/*
 * Input checks for sensor tag activation, grouped in a stateless object. validateMaterial and
 * validateSerialNumber throw IllegalArgumentException on bad input, while the other checks return
 * a Boolean for the caller to act on. Material numbers are checked against a freshly built default
 * parser configuration, and time zones against the offsets known to UtcTimeOffsetProvider.
 */
package com.landalia.connectivity.hiltiscan.service

import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.encoding.model.device.Region
import com.landalia.connectivity.hiltiscan.model.TID
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleSensorTagParserConfiguration
import com.landalia.connectivity.hiltiscan.model.ble.UtcTimeOffsetProvider
import java.util.TimeZone
import java.util.regex.Pattern

object SensorTagActivationValidator {

    /**
     * The empty check runs before tid.material is read, so an empty TID fails with its own
     * message.
     */
    internal fun validateMaterial(tid: TID) {
        if (tid.value.isEmpty()) {
            Logger.log(Category.ERROR, "SensorTagActivationService", " Wrong TID $tid")
            throw IllegalArgumentException("TID can't be empty string!")
        }
        val material = tid.material

        if (!LandaliaBleSensorTagParserConfiguration.builder()
                .build()
                .allowedMaterialNumbers
                .contains(material)) {
            val err = "Material number $material is not supported"
            Logger.log(Category.ERROR, "SensorTagActivationService", err)
            throw IllegalArgumentException(err)
        }
    }

    internal fun validateSerialNumber(sn: String): String {

        var serialNumber = sn

        // A string that already parses as a Long is returned unchanged, so "12345" gives "12345";
        // otherwise it must be a two-letter Region prefix followed by a part that parses as a
        // Long, and that part is returned without the prefix.
        if (serialNumber.toLongOrNull() == null) {

            // Something must follow the prefix, so a two-character string such as "AB" throws here
            // whatever its letters.
            if (serialNumber.length <= 2) {
                throw IllegalArgumentException("Wrong serial number region $serialNumber")
            }
            val regionPrefix = serialNumber.substring(0, 2)

            if (!Pattern.matches("[a-zA-Z]+", regionPrefix)) {
                throw IllegalArgumentException("Wrong serial number region $serialNumber")
            }

            if (!Region.values().map { it.asPrefix() }.contains(regionPrefix)) {
                throw IllegalArgumentException("Wrong serial number region $serialNumber")
            }

            serialNumber = serialNumber.substring(2)

            if (serialNumber.toLongOrNull() == null) {
                throw IllegalArgumentException("Wrong serial number region $serialNumber")
            }
        }
        return serialNumber
    }

    internal fun isPasswordBufferValid(pwdBuffer: ByteArray) =
        pwdBuffer.size == VALID_PASSWORD_BUFFER_SIZE

    /**
     * Valid only when the zone's offset, as computed by UtcTimeOffsetProvider, is a key of its
     * offset list.
     */
    internal fun isTimeZoneValid(timeZone: TimeZone): Boolean {

        val timeZoneOffset = UtcTimeOffsetProvider.getOffsetFromTimezone(timeZone)
        return UtcTimeOffsetProvider.getUtcTimeOffsetList().containsKey(timeZoneOffset)
    }

    /**
     * Accepts only timestamps at or above JANUARY_FIRST_2000_GMT_TIMESTAMP, the boundary itself
     * included.
     */
    internal fun isTimeValid(timestamp: Long) = timestamp >= JANUARY_FIRST_2000_GMT_TIMESTAMP
}

private const val JANUARY_FIRST_2000_GMT_TIMESTAMP = 946684800000L // 01/01/2000
/**
 * Password buffers must be exactly this many bytes for isPasswordBufferValid.
 */
private const val VALID_PASSWORD_BUFFER_SIZE = 3
