/*
 * Scans for one sensor tag, identified by serial number, as a Task. Construction stops any running
 * scan; execute then registers the callback and starts a scan limited to sensor tags and the given
 * duration. The callback decides the outcome. A matching tag stops the scan and succeeds, and a
 * BLE scan that fails to start or stops without a match fails with a ScannerStopReason. A stop
 * after cancel is reported as a cancellation. Every outcome unregisters the callback.
 */
package com.landalia.connectivity.hiltiscan.service

import com.landalia.connectivity.core.Task
import com.landalia.connectivity.core.TaskError
import com.landalia.connectivity.core.TaskStatus
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.corescan.model.DeviceContract
import com.landalia.connectivity.hiltiscan.LandaliaScanner
import com.landalia.connectivity.hiltiscan.LandaliaScannerConfiguration
import com.landalia.connectivity.hiltiscan.ScanStartFailReason
import com.landalia.connectivity.hiltiscan.ScannerCallback
import com.landalia.connectivity.hiltiscan.ScannerStopReason
import com.landalia.connectivity.hiltiscan.ScannerType
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleConfiguration
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleSensorTag

internal class SensorTagScannerTask(
    private val scanner: LandaliaScanner,
    private val tagSerialNumber: String,
    duration: Int
) : Task<SensorTagScanTaskResult>() {

    /**
     * Set only by cancel, so that the stop caused by cancel's stopScan is reported as a
     * cancellation rather than a failure.
     */
    private var isCanceled = false
    private val scannerConfiguration = LandaliaScannerConfiguration.builder()
        .setBleScannerConfiguration(getBleConfiguration())
        .setDuration(duration).build()

    /**
     * Stops any running scan at construction time, before this task's callback is registered, so
     * that stop is never reported to this task.
     */
    init {
        Logger.log(Category.WARN, TAG, "STAS stops LandaliaScanner")
        scanner.stopScan()
    }

    private val scannerCallback: ScannerCallback<ScanStartFailReason, ScannerStopReason> =
        object : ScannerCallback<ScanStartFailReason, ScannerStopReason> {

            override fun onScanStarted(scannerType: ScannerType) {
                // do nothing
            }

            override fun onScanStartFailed(scannerType: ScannerType, scanFailReason: ScanStartFailReason) {
                // Start failures of other scanner types are ignored. For BLE, the start reason is
                // translated into a stop reason because the result type only holds
                // ScannerStopReason.
                if (ScannerType.BLE == scannerType) notifyTaskFailed(mapToScannerStopReason(scanFailReason))
            }

            override fun onScanStopped(scannerType: ScannerType, reason: ScannerStopReason) {
                // Cancellation takes precedence over the stop reason. Without a cancel, a stop
                // from a scanner type other than BLE is ignored.
                when {
                    isCanceled -> notifyTaskCanceled()
                    ScannerType.BLE == scannerType -> notifyTaskFailed(reason)
                }
            }

            override fun onDiscovered(device: List<DeviceContract<*>>) {
                // Every sensor tag of the batch is checked, not only the first device.
                val sensorTag = device.filterIsInstance<LandaliaBleSensorTag>()
                    .firstOrNull { it.landaliaIdentifier.serialNumber == tagSerialNumber }
                // A batch without the matching serial number leaves the scan running. On a match,
                // the scan is stopped before the success is stored and the callback removed.
                if (sensorTag != null) {
                    scanner.stopScan()
                    notifyTaskSuccess(sensorTag)
                }
            }
        }

    override fun execute() {
        Logger.log(Category.INFO, TAG, "execute scan task with id ${getId()}")
        setTaskStatus(TaskStatus.IN_PROGRESS)
        // The callback is added before startScan, so start failures and discoveries reported right
        // away still reach this task.
        scanner.addCallback(scannerCallback)
        scanner.startScan(scannerConfiguration)
    }

    /**
     *  Stops Scanning process and removes ScannerCallback
     */
    override fun cancel() {
        Logger.log(Category.INFO, TAG, "cancel task with id ${getId()}")
        // The flag is set before stopScan, so a resulting onScanStopped that arrives while the
        // callback is still registered is reported as a cancellation.
        isCanceled = true
        scanner.stopScan()
        // Removing the callback last means stop events delivered after this point no longer reach
        // the task.
        scanner.removeCallback(scannerCallback)
    }

    private fun notifyTaskFailed(error: ScannerStopReason) {
        setTaskResult(SensorTagScanTaskResult(TaskError(error)))
        setTaskStatus(TaskStatus.FAILED)
        scanner.removeCallback(scannerCallback)
    }

    private fun notifyTaskSuccess(sensorTag: LandaliaBleSensorTag) {
        setTaskResult(SensorTagScanTaskResult(sensorTag))
        setTaskStatus(TaskStatus.COMPLETED)
        scanner.removeCallback(scannerCallback)
    }

    private fun notifyTaskCanceled() {
        setTaskStatus(TaskStatus.CANCELED)
        scanner.removeCallback(scannerCallback)
    }

    private fun getBleConfiguration(): LandaliaBleConfiguration {
        // Limits discovery to LandaliaBleSensorTag; onDiscovered still filters by type before
        // comparing serial numbers.
        return LandaliaBleConfiguration.builder().setDeviceTypes(setOf(LandaliaBleSensorTag::class.java)).build()
    }

    /**
     * Three start reasons map to the stop reason of the same name; for example, BLUETOOTH_DISABLED
     * stays BLUETOOTH_DISABLED, and any value not listed becomes BLUETOOTH_INTERNAL_SCANNER_ERROR.
     */
    private fun mapToScannerStopReason(startReason: ScanStartFailReason): ScannerStopReason {
        return when (startReason) {
            ScanStartFailReason.BLUETOOTH_DISABLED -> ScannerStopReason.BLUETOOTH_DISABLED
            ScanStartFailReason.LOCATION_PERMISSION_NOT_GRANTED -> ScannerStopReason.LOCATION_PERMISSION_NOT_GRANTED
            ScanStartFailReason.LOCATION_DISABLED -> ScannerStopReason.LOCATION_DISABLED
            else -> ScannerStopReason.BLUETOOTH_INTERNAL_SCANNER_ERROR
        }
    }

    companion object {
        private const val TAG = "SensorTagScanTask"
    }
}
