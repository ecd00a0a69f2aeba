package com.landalia.connectivity.hiltiscan.service

import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleSensorTag
import java.util.TimeZone

/**
 * Activation attributes passed to Landalia Scan module.
 *
 * @param tag Sensor Tag to activate.
 * @param timestamp Time the activation request was triggered.
 * @param timezone Time zone where activation was triggered.
 */
data class SensorTagActivationAttributes(
    val tag: LandaliaBleSensorTag,
    val timestamp: Long,
    val timezone: TimeZone
)
