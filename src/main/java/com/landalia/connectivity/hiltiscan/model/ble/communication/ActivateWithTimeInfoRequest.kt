/*
 * Builds an activation request whose password, timestamp and time zone are all supplied by the
 * caller. Equality and hashing cover all three fields, and the password is compared by content
 * rather than by array identity.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

import java.util.Arrays
import java.util.TimeZone

/**
 *
 * Activate Request of time synchronization
 * @property pwdBuffer activation password
 * @property timestamp UTC absolute time in milliseconds
 * @property timezone device time zone
 */
data class ActivateWithTimeInfoRequest(
        override val pwdBuffer: ByteArray? = null,
        override val timestamp: Long,
        override val timezone: TimeZone
) : LandaliaBleSensorTagRequest(
        pwdBuffer = pwdBuffer,
        timestamp = timestamp,
        timezone = timezone
){

    /**@suppress*/
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivateWithTimeInfoRequest) return false

        // Content comparison: a null password equals only another null password, and arrays with
        // the same bytes match.
        if (!Arrays.equals(pwdBuffer, other.pwdBuffer)) return false
        if (timestamp != other.timestamp) return false
        if (timezone != other.timezone) return false

        return true
    }

    /**@suppress*/
    override fun hashCode(): Int {
        // Starts from the array's content hash and folds in the other fields with the
        // multiply-by-31 scheme, so requests that are equal here also hash equally.
        var result = Arrays.hashCode(pwdBuffer)
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + timezone.hashCode()
        return result
    }

    /**@suppress*/
    override fun toString(): String {
        return "ActivateWithTimeInfoRequest(pwdBuffer=${Arrays.toString(pwdBuffer)}, timestamp=$timestamp, timezone=$timezone)"
    }
}
