/*
 * Builds an activation request that carries only a password and stamps it with the current time
 * and time zone when it is created. Equality, hashing and text output use the password contents
 * alone.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

import java.util.Arrays
import java.util.Calendar

/**
 * Activate Request of no time synchronization
 * @property pwdBuffer activation password
 */
data class ActivateRequest(
    override val pwdBuffer: ByteArray? = null
) : LandaliaBleSensorTagRequest(
        pwdBuffer = pwdBuffer,
        timestamp = Calendar.getInstance().timeInMillis,
        timezone = Calendar.getInstance().timeZone
) {

    /**@suppress*/
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivateRequest) return false

        // Compares array contents, so two null passwords match. Requests created at different
        // instants still compare equal because the timestamp is ignored.
        if (!Arrays.equals(pwdBuffer, other.pwdBuffer)) return false

        return true
    }

    /**@suppress*/
    override fun hashCode(): Int {
        return Arrays.hashCode(pwdBuffer)
    }

    /**@suppress*/
    override fun toString(): String {
        return "ActivateRequest(pwdBuffer=${Arrays.toString(pwdBuffer)})"
    }
}
