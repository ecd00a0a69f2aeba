package com.landalia.connectivity.hiltiscan.model.ble.communication

import java.util.TimeZone

/**
 * Input for the time update flow: an optional password plus the time and zone to write. Two
 * requests are equal when both passwords are null or have the same content, and timestamp and
 * timezone match. hashCode uses contentHashCode, or 0 for a null password, so it agrees with
 * equals.
 */
data class UpdateTimeInfoRequest(
    override val pwdBuffer: ByteArray? = null,
    override val timestamp: Long,
    override val timezone: TimeZone
) : LandaliaBleSensorTagRequest(pwdBuffer, timestamp, timezone) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateTimeInfoRequest) return false

        if (pwdBuffer != null) {
            if (other.pwdBuffer == null) return false
            if (!pwdBuffer.contentEquals(other.pwdBuffer)) return false
        } else if (other.pwdBuffer != null) return false
        if (timestamp != other.timestamp) return false
        if (timezone != other.timezone) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pwdBuffer?.contentHashCode() ?: 0
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + timezone.hashCode()
        return result
    }
}
