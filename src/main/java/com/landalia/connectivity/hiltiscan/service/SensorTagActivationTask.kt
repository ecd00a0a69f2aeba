/*
 * Activates one BLE sensor tag in two stages: a SensorTagScannerTask looks for the tag by serial
 * number within the configured advertise timeout, then, if needed, a SensorTagCommunicationTask
 * sends the activation request. Each stage reports back through an observer on its taskStatus, and
 * this task turns that outcome into a SensorTagActivationTaskResult before setting its own status
 * to COMPLETED or FAILED. Connection errors during communication are retried a limited number of
 * times, with a blocking delay between attempts.
 */
package com.landalia.connectivity.hiltiscan.service

import com.landalia.connectivity.blescan.model.BleScanStopReason
import com.landalia.connectivity.core.Task
import com.landalia.connectivity.core.TaskError
import com.landalia.connectivity.core.TaskStatus
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.hiltiscan.LandaliaScanner
import com.landalia.connectivity.hiltiscan.ScannerStopReason
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleSensorTag
import com.landalia.connectivity.hiltiscan.model.ble.communication.LandaliaBleSensorTagRequest
import com.landalia.connectivity.hiltiscan.model.ble.getTime
import com.landalia.connectivity.hiltiscan.model.ble.getTimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/**
 * The configuration defaults to getFromConfigurationService(); its advertiseTimeout, retriesCount
 * and retriesDelay drive the scan and retry behaviour below, and it is passed whole to each
 * communication attempt.
 */
class SensorTagActivationTask(

    scanner: LandaliaScanner,
    tagSerialNumber: String,
    private val request: LandaliaBleSensorTagRequest,
    internal val configuration: SensorTagActivationServiceConfiguration = getFromConfigurationService()
) : Task<SensorTagActivationTaskResult>() {

    companion object {
        private const val TAG = "SensorTagActivationTask"
    }

    private var scannerTask: SensorTagScannerTask =
        SensorTagScannerTask(scanner, tagSerialNumber, configuration.advertiseTimeout)
    /**
     * Replaced by a new instance on every activation attempt; it stays null until the scan finds a
     * tag that needs activating.
     */
    private var communicationTask: SensorTagCommunicationTask? = null

    private var isCanceled = false

    /**
     * Remaining retries for ConnectionError, counted down once per retry and shared by all
     * attempts; with retriesCount 2 the tag gets at most three communication attempts.
     */
    private var retryAttempt = configuration.retriesCount

    /**
     * Captured once at construction and passed to every communication attempt, so retries share
     * one start time.
     */
    private val activationStartTimestamp = System.currentTimeMillis()

    override fun execute() {
        Logger.log(Category.INFO, TAG, "execute scan task with id $id")
        setTaskStatus(TaskStatus.IN_PROGRESS)
        subscribeOnScanTaskResult()
    }

    override fun cancel() {
        Logger.log(Category.INFO, TAG, "cancel task with id $id")
        isCanceled = true
    }

    private fun subscribeOnScanTaskResult() {
        // The observer is attached before scannerTask.execute() starts the scan, so it is in place
        // for any status change the scan reports; only finished statuses are acted on, and an
        // error wins over a result.
        scannerTask.taskStatus.observe {
            if (it.isFinished) {
                val taskResult = scannerTask.taskResult
                when {
                    taskResult.error != null ->
                        notifyTaskFailed(taskResult.error.get().mapToSensorTagActivationError())
                    taskResult.result != null ->
                        checkScanTaskResult(taskResult.result)
                }
            }
        }
        scannerTask.execute()
    }

    private fun notifyTaskFailed(error: SensorTagActivationError) {
        Logger.log(Category.ERROR, TAG, "task failed $error")
        taskResult = SensorTagActivationTaskResult(TaskError(error))
        setTaskStatus(TaskStatus.FAILED)
    }

    private fun notifyTaskSuccess(result: SensorTagActivationSuccess) {
        Logger.log(Category.INFO, TAG, "task success $result")
        taskResult = SensorTagActivationTaskResult(result)
        setTaskStatus(TaskStatus.COMPLETED)
    }

    private fun notifyTaskCanceled() {
        setTaskStatus(TaskStatus.CANCELED)
    }

    private fun checkScanTaskResult(sensorTag: LandaliaBleSensorTag) {
        if (sensorTag.isDataValid) {
            activateIfNotActivated(sensorTag)
        } else {
            notifyTaskFailed(InvalidTag(sensorTag))
        }
    }

    private fun activateIfNotActivated(sensorTag: LandaliaBleSensorTag) {

        val activationAttributes = sensorTag.getAttributesFromTagAdv()
        // A null verified request means the tag needs no activation, so the task completes with
        // AlreadyActivated and the advertised attributes instead of connecting.
        val verifiedRequest = sensorTag.verifiedActivateRequest(request)

        if (verifiedRequest != null) {
            tryActivateTag(sensorTag, verifiedRequest)
        } else {
            notifyTaskSuccess(AlreadyActivated(activationAttributes))
        }
    }

    private fun tryActivateTag(sensorTag: LandaliaBleSensorTag, request: LandaliaBleSensorTagRequest) {

        communicationTask = SensorTagCommunicationTask(
            sensorTag,
            request,
            configuration,
            activationStartTimestamp
        ).apply {

            // Inside apply, taskStatus and taskResult resolve to the new communication task, so
            // this observer sees only this attempt's outcome.
            taskStatus.observe {
                if (isFinished) {
                    val taskResult = taskResult
                    when {
                        taskResult.error != null -> {
                            // Connection errors are retried after the configured delay
                            if (taskResult.error.get() is ConnectionError) {
                                // Once retryAttempt reaches zero, or for any error other than
                                // ConnectionError, the error becomes the task failure.
                                if (retryAttempt > 0) {
                                    retryAttempt -= 1
                                    // Blocks the thread running this observer for retriesDelay
                                    // seconds, converted to milliseconds, before the next attempt
                                    // is created.
                                    runBlocking {
                                        delay(TimeUnit.SECONDS.toMillis(configuration.retriesDelay.toLong()))
                                    }
                                    tryActivateTag(sensorTag, request)
                                    // Returning skips notifyTaskFailed and leaves the outcome to
                                    // the new attempt's observer.
                                    return@observe
                                }
                            }
                            notifyTaskFailed(taskResult.error.get())
                        }
                        taskResult.result != null ->
                            notifyTaskSuccess(taskResult.result)
                    }
                }
            }

            execute()
        }
    }

    /**
     * Four stop reasons map to the BleScanStopReason of the same name; every other reason becomes
     * INTERNAL_SCANNER_ERROR.
     */
    private fun ScannerStopReason.mapToSensorTagActivationError(): SensorTagActivationError =
        when (this) {
            ScannerStopReason.TIMEOUT ->
                ScanningError(BleScanStopReason.TIMEOUT)
            ScannerStopReason.LOCATION_PERMISSION_NOT_GRANTED ->
                ScanningError(BleScanStopReason.LOCATION_PERMISSION_NOT_GRANTED)
            ScannerStopReason.LOCATION_DISABLED ->
                ScanningError(BleScanStopReason.LOCATION_DISABLED)
            ScannerStopReason.BLUETOOTH_DISABLED ->
                ScanningError(BleScanStopReason.BLUETOOTH_DISABLED)
            else ->
                ScanningError(BleScanStopReason.INTERNAL_SCANNER_ERROR)
        }

    /**
     * Builds the attributes reported for an already activated tag from the tag's resources via
     * getTime and getTimeZone.
     */
    private fun LandaliaBleSensorTag.getAttributesFromTagAdv(): SensorTagActivationAttributes {

        val currentTime = getTime(resources)
        val timeZone = getTimeZone(resources)
        return SensorTagActivationAttributes(this, currentTime, timeZone)
    }
}
