/*
 * Carries the outcome of a SensorTagScannerTask: either the found LandaliaBleSensorTag or a
 * TaskError holding the ScannerStopReason that ended the scan, depending on which constructor is
 * called.
 */
package com.landalia.connectivity.hiltiscan.service

import com.landalia.connectivity.core.TaskError
import com.landalia.connectivity.core.TaskResult
import com.landalia.connectivity.hiltiscan.ScannerStopReason
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleSensorTag

/**
 * Represent result of scan for specific tag
 */
internal class SensorTagScanTaskResult : TaskResult<LandaliaBleSensorTag, ScannerStopReason> {
    constructor(foundTag: LandaliaBleSensorTag) : super(foundTag)
    constructor(scanError: TaskError<ScannerStopReason>) : super(scanError)
}
