/*
 * Specializes CommunicableDevice for BLE devices and their BlePeripheral. It supplies the
 * connection timeout range and maps the timeout and not-connected cases to BleChannelError values.
 * connect and disconnect keep their inherited behaviour and return the same status, adding only a
 * log line whose level depends on that status.
 */
package com.landalia.connectivity.blescan.communication

import com.landalia.connectivity.blescan.model.BleDeviceContract
import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.corescan.communication.ChannelContract
import com.landalia.connectivity.corescan.communication.CommunicableDevice
import com.landalia.connectivity.corescan.communication.CommunicationChannel
import com.landalia.connectivity.corescan.communication.DeviceConnectionRequestStatus
import com.landalia.connectivity.corescan.communication.RequestContract
import com.landalia.connectivity.corescan.communication.ResponseContract
import com.landalia.connectivity.corescan.model.DeviceContract

import kotlinx.coroutines.CoroutineScope

abstract class CommunicableBleDevice<ChannelT: ChannelContract<RequestT, ResponseT, BleChannelError>, RequestT: RequestContract, ResponseT: ResponseContract<SuccessResponseT, ResponseErrorT>, SuccessResponseT, ResponseErrorT> (device: BleDeviceContract,
                                                                                                                                                                                                                        tag: String,
                                                                                                                                                                                                                        communicationChannel: CommunicationChannel<ChannelT, RequestT, ResponseT, SuccessResponseT, ResponseErrorT, BleChannelError>,
                                                                                                                                                                                                                        userScope: CoroutineScope):
    CommunicableDevice<ChannelT, RequestT, ResponseT, SuccessResponseT, ResponseErrorT, BleChannelError, BleDeviceContract, BlePeripheral>(device, tag, communicationChannel, userScope) {
    /**
     * Bounds in seconds on connection timeouts for BLE devices.
     */
    override val minConnectionTimeoutSec = 5
    override val maxConnectionTimeoutSec = 30
    /**
     * The BleChannelError values used to report a connection timeout and a request on an
     * unconnected device.
     */
    override val timeoutChannelError = BleChannelError.CONNECTION_TIMEOUT
    override val notConnectedChannelError = BleChannelError.NOT_CONNECTED
    /**
     * The inherited result is returned unchanged; also() only logs it, along with the requested
     * timeout.
     */
    override fun connect(timeout: Int): DeviceConnectionRequestStatus {
        return super.connect(timeout).also {
            Logger.log(getLogLevelBasedOnStatus(it), tag, "connect with timeout $timeout $it")
        }
    }

    override fun disconnect(): DeviceConnectionRequestStatus {
        return super.disconnect().also {
            Logger.log(getLogLevelBasedOnStatus(it), tag, "disconnect $it")
        }
    }

    /**
     * Only SUCCESS logs at INFO; every other status, failure or not, logs at ERROR.
     */
    private fun getLogLevelBasedOnStatus(status: DeviceConnectionRequestStatus): Category {
        return when (status) {
            DeviceConnectionRequestStatus.SUCCESS -> Category.INFO
            else -> Category.ERROR
        }
    }
}
