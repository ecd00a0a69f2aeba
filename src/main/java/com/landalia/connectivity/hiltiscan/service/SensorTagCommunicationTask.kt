/*
 * Runs one request against an already found sensor tag as a Task: execute connects, the connection
 * listener sends the request once the link is up, and the response callback turns the reply into a
 * success result. The two listeners share the isRequestSent flag. A later connection failure is
 * reported as a communication error when the flag is set and as a connection error otherwise. Each
 * outcome goes through one notify method, which stores the result, sets the status and detaches
 * the connection listener.
 */
package com.landalia.connectivity.hiltiscan.service

import com.landalia.connectivity.blescan.communication.BleChannelError
import com.landalia.connectivity.blescan.model.BleDeviceContract
import com.landalia.connectivity.core.Task
import com.landalia.connectivity.core.TaskError
import com.landalia.connectivity.core.TaskStatus
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.corescan.communication.CommunicableDeviceState
import com.landalia.connectivity.corescan.communication.DeviceConnectionListener
import com.landalia.connectivity.corescan.communication.DeviceConnectionRequestStatus
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleSensorTag
import com.landalia.connectivity.hiltiscan.model.ble.communication.ActivateRequest
import com.landalia.connectivity.hiltiscan.model.ble.communication.ActivateWithTimeInfoRequest
import com.landalia.connectivity.hiltiscan.model.ble.communication.LandaliaBleSensorTagRequest
import com.landalia.connectivity.hiltiscan.model.ble.communication.LandaliaBleSensorTagResponse
import com.landalia.connectivity.hiltiscan.model.ble.communication.UpdateTimeInfoRequest

/**
 * startActivationTimestamp must be on the same clock as System.currentTimeMillis, because the time
 * elapsed since it is added to the request timestamp before sending.
 */
internal class SensorTagCommunicationTask(
    private val sensorTag: LandaliaBleSensorTag,
    request: LandaliaBleSensorTagRequest,
    private val configuration: SensorTagActivationServiceConfiguration,
    private val startActivationTimestamp: Long
) : Task<SensorTagCommunicationTaskResult>() {

    /**
     * True from sending the request until a reply arrives or a connection failure is handled; a
     * connection failure while it is true counts as a CommunicationError instead of a
     * ConnectionError.
     */
    private var isRequestSent: Boolean = false
    /**
     * Set in onConnected and used only to log how long the tag stayed connected before the reply
     * came back.
     */
    private var connectionTs: Long = 0L

    private val channelConnectionListener =
        object : DeviceConnectionListener<BleDeviceContract, BleChannelError> {
            override fun onConnected(device: BleDeviceContract) {
                connectionTs = System.currentTimeMillis()
                // The request is rebuilt at connect time rather than in the constructor, so its
                // timestamp includes the time spent between startActivationTimestamp and the
                // connection.
                val correctedRequest = correctPasswordAndTimestamp(request)
                Logger.log(
                    Category.INFO, TAG,
                    "Request parameters, correctedTimestamp: " +
                            "${correctedRequest.timestamp}, timeZone: ${correctedRequest.timezone.displayName}",
                    "mac address: ${sensorTag.macAddr}"
                )
                // Set before send so that any connection failure reported from here on is classed
                // as a CommunicationError.
                isRequestSent = true
                sensorTag.send(
                    correctedRequest,
                    REQUEST_TIMEOUT,
                    responseCallback
                )
            }

            // Every variant gets the password derived from the tag's MAC, and the time variants
            // also get a shifted timestamp. Example: start 10,000, now 13,500 and request
            // timestamp 1,000,000 give 1,003,500, so the 3,500 elapsed is added. ActivateRequest
            // carries no time, so only its password is replaced. The when has no else branch, so a
            // new request subtype needs a branch here.
            private fun correctPasswordAndTimestamp(request: LandaliaBleSensorTagRequest): LandaliaBleSensorTagRequest {
                val correctedTimestamp =
                    System.currentTimeMillis() - startActivationTimestamp + request.timestamp
                return when (request) {
                    is ActivateRequest -> ActivateRequest(
                        sensorTag.getPasswordFromMac()
                    )
                    is ActivateWithTimeInfoRequest -> ActivateWithTimeInfoRequest(
                        sensorTag.getPasswordFromMac(), correctedTimestamp,
                        request.timezone
                    )
                    is UpdateTimeInfoRequest -> UpdateTimeInfoRequest(
                        sensorTag.getPasswordFromMac(), correctedTimestamp,
                        request.timezone
                    )
                }
            }

            override fun onConnectionFailed(error: BleChannelError) {
                // The tag is disconnected only while it still reports CONNECTED.
                if (CommunicableDeviceState.CONNECTED == sensorTag.deviceState) sensorTag.disconnect()
                // After the request went out the link was up, so the failure is a communication
                // error. Before that, the connection itself failed.
                if (isRequestSent) {
                    isRequestSent = false
                    notifyTaskFailed(CommunicationError(sensorTag))
                } else notifyTaskFailed(ConnectionError(sensorTag))
            }

            override fun onDisconnected(device: BleDeviceContract) {
                // Do nothing
            }
        }

    /**
     * Read from onConnected, which runs only after execute registers the listener, so this
     * property is initialized by then even though it is declared later.
     */
    private val responseCallback: ResponseCallback<LandaliaBleSensorTagResponse> =
        object : ResponseCallback<LandaliaBleSensorTagResponse> {
            override fun onResponse(response: LandaliaBleSensorTagResponse) {
                // Cleared on every reply, with or without a result.
                isRequestSent = false
                val responseSuccess = response.response
                // A response without a result fails the task as a communication error and
                // disconnects.
                if (responseSuccess == null) {
                    notifyTaskFailed(CommunicationError(sensorTag))
                    sensorTag.disconnect()
                    return
                }
                // The timestamp and timezone reported by the tag go into the result as they
                // arrive.
                val activationAttributes =
                    SensorTagActivationAttributes(
                        sensorTag,
                        responseSuccess.timestamp,
                        responseSuccess.timezone
                    )
                // The response kinds are fully qualified because this package has success classes
                // with the same simple names, such as TimeUpdated; each response kind maps to its
                // namesake success.
                when (responseSuccess) {
                    is com.landalia.connectivity.hiltiscan.model.ble.communication.Activated ->
                        notifyTaskSuccess(Activated(activationAttributes))
                    is com.landalia.connectivity.hiltiscan.model.ble.communication.AlreadyActivated ->
                        notifyTaskSuccess(AlreadyActivated(activationAttributes))
                    is com.landalia.connectivity.hiltiscan.model.ble.communication.TimeUpdated ->
                        notifyTaskSuccess(TimeUpdated(activationAttributes))
                }
                // Disconnecting after the result is stored closes the link on the success path as
                // well as on the empty-reply path.
                sensorTag.disconnect()
                // Measured from onConnected to this reply.
                val sensorTagConnectionDuration = System.currentTimeMillis() - connectionTs
                Logger.log(
                    Category.INFO,
                    "SensorTagActivationService",
                    "Tag activated successfully in $sensorTagConnectionDuration ms"
                )
            }
        }

    /**
     * The listener is registered before connect, so a connection event raised during or right
     * after the call is not missed. A connect request that is not accepted fails the task at once
     * with a ConnectionError; otherwise the outcome arrives later through the listener.
     */
    override fun execute() {
        Logger.log(Category.DEBUG, TAG, "execute task with id ${getId()}")
        setTaskStatus(TaskStatus.IN_PROGRESS)
        sensorTag.addConnectionListener(channelConnectionListener)
        val connectionRequestStatus = sensorTag.connect(configuration.connectionTimeout)
        if (connectionRequestStatus != DeviceConnectionRequestStatus.SUCCESS) {
            Logger.log(Category.ERROR, TAG, connectionRequestStatus.name)
            notifyTaskFailed(ConnectionError(sensorTag))
        }
    }

    /**
     * The status is set here and again in notifyTaskCanceled, which also detaches the connection
     * listener.
     */
    override fun cancel() {
        Logger.log(Category.DEBUG, TAG, "cancel task with id ${getId()}")
        setTaskStatus(TaskStatus.CANCELED)
        notifyTaskCanceled()
    }

    /**
     * Shared by the connection and communication failure paths: it stores the error result, then
     * marks FAILED, then detaches the listener.
     */
    private fun notifyTaskFailed(sensorTagActivationError: SensorTagActivationError) {
        setTaskResult(SensorTagCommunicationTaskResult(TaskError(sensorTagActivationError)))
        setTaskStatus(TaskStatus.FAILED)
        sensorTag.removeConnectionListener(channelConnectionListener)
    }

    private fun notifyTaskSuccess(activationSuccess: SensorTagActivationSuccess) {
        setTaskResult(SensorTagCommunicationTaskResult(activationSuccess))
        setTaskStatus(TaskStatus.COMPLETED)
        sensorTag.removeConnectionListener(channelConnectionListener)
    }

    private fun notifyTaskCanceled() {
        setTaskStatus(TaskStatus.CANCELED)
        sensorTag.removeConnectionListener(channelConnectionListener)
    }

    private companion object {
        /**
         * REQUEST_TIMEOUT is passed to send as the response timeout, in whatever unit send
         * expects.
         */
        private const val REQUEST_TIMEOUT = 5
        private const val TAG = "SensorTagCommunicationTask"
    }
}
