/*
 * Base for sensor tag requests, carrying an optional password buffer, a timestamp and a timezone.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.corescan.communication.RequestContract
import java.util.TimeZone

sealed class LandaliaBleSensorTagRequest(
    open val pwdBuffer: ByteArray? = null,
    open val timestamp: Long,
    open val timezone: TimeZone
) : RequestContract
