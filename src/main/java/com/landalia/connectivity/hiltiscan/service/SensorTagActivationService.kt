/*
 * Runs sensor tag activations one at a time through a shared service created by initInstance and
 * fetched with getInstance. The public activate overloads build either a plain ActivateRequest or
 * an ActivateWithTimeInfoRequest. TID calls pass through activateTagWithTID, which validates the
 * material and hands the tag's serial number on, while serial calls go straight to
 * activateTagWithSerial. That method checks the TaskManager is idle and validates the serial, time
 * and timezone, then creates and enqueues a SensorTagActivationTask. A status observer on the task
 * removes its requestIdMap entry and reports the outcome through notifyActivationResult to the
 * caller's callback.
 */
package com.landalia.connectivity.hiltiscan.service

import com.landalia.connectivity.core.TaskError
import com.landalia.connectivity.core.TaskManager
import com.landalia.connectivity.core.logger.Category.ERROR
import com.landalia.connectivity.core.logger.Category.INFO
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.hiltiscan.LandaliaScanner
import com.landalia.connectivity.hiltiscan.model.TID
import com.landalia.connectivity.hiltiscan.model.ble.communication.ActivateRequest
import com.landalia.connectivity.hiltiscan.model.ble.communication.ActivateWithTimeInfoRequest
import com.landalia.connectivity.hiltiscan.model.ble.communication.LandaliaBleSensorTagRequest

import java.util.TimeZone

class SensorTagActivationService private constructor(
    private val scanner: LandaliaScanner,
    private val taskManager: TaskManager
) {

    /**
     * Holds the id of each created task with the serial number as the caller passed it, from
     * creation until the task reports finished.
     */
    private val requestIdMap: HashMap<Long, String> = hashMapOf()

    /**
     * Activate device with TID
     *
     * @throws [IllegalStateException] when previous activation is not finished
     * @param tid
     * @param timestamp - unix time
     * @param timezone - Java timezone
     */
    fun activate(tid: TID, callback: SensorTagActivationCallback, timestamp: Long, timezone: TimeZone) {
        activateTagWithTID(tid, callback, ActivateWithTimeInfoRequest(timestamp = timestamp, timezone = timezone))
    }

    /**
     * Activate device with serial number
     *
     * @throws [IllegalStateException] when previous activation is not finished
     * @param serialNumber
     * @param timestamp unix time
     * @param timezone java timezone
     */
    fun activate(
        serialNumber: String,
        callback: SensorTagActivationCallback,
        timestamp: Long,
        timezone: TimeZone
    ) {
        // Passes log = true because this path enters activateTagWithSerial directly, while the TID
        // path logs in activateTagWithTID and leaves the flag false, so each request is logged
        // once.
        activateTagWithSerial(
            serialNumber,
            callback,
            ActivateWithTimeInfoRequest(timestamp = timestamp, timezone = timezone),
            true
        )
    }

    /**
     * Activate device with TID
     *
     * @throws [IllegalStateException] when previous activation is not finished
     * @param tid
     */
    fun activate(tid: TID, callback: SensorTagActivationCallback) {
        activateTagWithTID(tid, callback, ActivateRequest())
    }

    /**
     * Activate device with serial number
     *
     * @throws [IllegalStateException] when previous activation is not finished
     * @param serialNumber
     */
    fun activate(serialNumber: String, callback: SensorTagActivationCallback) {
        activateTagWithSerial(serialNumber, callback, ActivateRequest(), true)
    }

    private fun activateTagWithTID(
        tid: TID, callback: SensorTagActivationCallback, request: LandaliaBleSensorTagRequest
    ) {
        Logger.log(
            INFO, TAG,
            "activate tag with TID $tid, ts=${request.timestamp}, timezone=${request.timezone.displayName}, configurations: ${getFromConfigurationService()}"
        )

        // Checked here as well as in activateTagWithSerial, so a busy manager fails before
        // material validation; serial-number overloads skip this method and rely on the later
        // check.
        if (!taskManager.isEmpty) {
            throw IllegalStateException("Activation is not finished")
        }

        SensorTagActivationValidator.validateMaterial(tid)

        activateTagWithSerial(tid.serialNumber, callback, request)
    }

    private fun activateTagWithSerial(
        serialNumber: String,
        callback: SensorTagActivationCallback,
        request: LandaliaBleSensorTagRequest,
        log: Boolean = false
    ) {
        if (log) {
            Logger.log(
                INFO, TAG,
                "activate tag with SN $serialNumber, ts=${request.timestamp}, timezone=${request.timezone.displayName}, configurations: ${getFromConfigurationService()}"
            )
        }

        if (!taskManager.isEmpty) {
            throw IllegalStateException("Activation is not finished")
        }

        // The validated value goes to the task, while requestIdMap keeps the serialNumber as
        // received.
        val validatedSerialNumber = SensorTagActivationValidator.validateSerialNumber(serialNumber)

        // Time and timezone failures reach the caller through the callback instead of an
        // exception, and return before any task is created, so the TaskManager is left untouched.
        if (!SensorTagActivationValidator.isTimeValid(request.timestamp)) {
            notifyActivationResult(
                SensorTagActivationTaskResult(TaskError<SensorTagActivationError>(InvalidTime)),
                callback
            )
            return
        }

        if (!SensorTagActivationValidator.isTimeZoneValid(request.timezone)) {
            notifyActivationResult(
                SensorTagActivationTaskResult(TaskError<SensorTagActivationError>(InvalidTimeZone)),
                callback
            )
            return
        }

        val task = SensorTagActivationTask(scanner, validatedSerialNumber, request)
        // Stored before the observer and enqueue, so the entry exists whenever the finished status
        // removes it.
        requestIdMap[task.id] = serialNumber

        // The observer runs on status changes but acts only once the task is finished; taskResult
        // is cast to SensorTagActivationTaskResult, so the task must produce that type.
        task.taskStatus.observe {
            if (task.isFinished()) {
                requestIdMap.remove(task.id)
                notifyActivationResult(task.taskResult as SensorTagActivationTaskResult, callback)
            }
        }

        // Enqueued after the observer is attached, so status changes made by the manager are
        // observed.
        taskManager.enqueue(task)
    }

    private fun notifyActivationResult(
        taskResult: SensorTagActivationTaskResult,
        callback: SensorTagActivationCallback
    ) {
        // A non-null error is unwrapped with get, logged at ERROR and wrapped in
        // SensorTagActivationFailed for the callback; the elvis branch covers a null error and
        // passes result to the callback unchanged.
        taskResult.error?.let { error ->
            error.get().let {
                Logger.log(ERROR, TAG, "activation result: $it")
                callback.onResult(SensorTagActivationFailed(it))
            }
        } ?: taskResult.result.let {
            Logger.log(
                INFO, TAG,
                "activation result: $it tag with tid ${it.activationInfo.tag.identifier}, ts=${it.activationInfo.timestamp}, timezone=${it.activationInfo.timezone.displayName}"
            )
            callback.onResult(taskResult.result)
        }
    }

    companion object {
        const val TAG = "SensorTagActivationService"

        /**
         * Set only by initInstance and reset to null by clearInstance.
         */
        private var instance: SensorTagActivationService? = null

        /**
         * Init [SensorTagActivationService] with [LandaliaScanner] (provide your own implementation)
         * and [TaskManager]
         */
        fun initInstance(scanner: LandaliaScanner, taskManager: TaskManager = TaskManager()): SensorTagActivationService {
            // A second call throws instead of replacing the existing service until clearInstance
            // runs; the default TaskManager argument is created anew on each call.
            instance?.let {
                throw IllegalStateException("Sensor Tag Activation Service already initialized")
            } ?: kotlin.run {
                Logger.log(INFO, TAG, "init")

                val newInstance = SensorTagActivationService(scanner, taskManager)
                instance = newInstance
                return newInstance
            }
        }

        fun getInstance(): SensorTagActivationService {
            // Logs the exception before throwing, so a call made before initInstance is recorded.
            return instance ?: kotlin.run {
                val exception = IllegalStateException("Call ActiveTrackingService.init() first")
                Logger.log(ERROR, TAG,  exception)
                throw exception
            }
        }

        /**
         * Internal, so only this module can reset the singleton; initInstance may then run again.
         */
        internal fun clearInstance() {
            Logger.log(INFO, TAG, "clear instance")
            instance = null
        }
    }
}
