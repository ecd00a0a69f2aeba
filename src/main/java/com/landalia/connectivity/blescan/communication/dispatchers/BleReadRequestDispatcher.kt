/*
 * Performs one GATT characteristic read as a suspending call. dispatch stores the coroutine's
 * continuation and starts the read. The result comes back later through
 * handleCharacteristicResponse, which resumes that continuation with either the read value or
 * READ_ERROR. If the read cannot be started at all, the error is resumed at once from inside
 * dispatch.
 */
package com.landalia.connectivity.blescan.communication.dispatchers

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import com.landalia.connectivity.blescan.communication.model.BleReadRequest
import com.landalia.connectivity.blescan.communication.model.BleReadWriteResponse
import com.landalia.connectivity.blescan.communication.model.BleResponse
import com.landalia.connectivity.blescan.communication.model.BleResponseError
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.core.utils.extensions.toHexString
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BleReadRequestDispatcher(
    private val request: BleReadRequest,
    private val characteristic: BluetoothGattCharacteristic,
    private val bluetoothGatt: BluetoothGatt
) : BleRequestDispatcherContract {

	/**
	 * Set by dispatch and resumed by both handlers, so the handlers must only run after dispatch
	 * has begun; otherwise the lateinit access throws.
	 */
	private lateinit var continuation: Continuation<BleResponse>

	override fun handleCharacteristicResponse(
		status: Int,
		characteristic: BluetoothGattCharacteristic?
	) {

		// Only GATT_SUCCESS counts as a successful read; any other status resumes with READ_ERROR.
		if (status == BluetoothGatt.GATT_SUCCESS)
			handleSuccessResponse(characteristic)
		else
			handleErrorResponse(characteristic)
	}

	override suspend fun dispatch(): BleResponse = suspendCoroutine {
        continuation = it

        Logger.log(
            Category.DEBUG,
            TAG,
            "service UUID ${request.serviceId} read characteristic with UUID ${characteristic.uuid} "
        )

        // A false return means the read was not started, so the error is resumed here to avoid
        // leaving the caller suspended.
        if (!bluetoothGatt.readCharacteristic(characteristic))
            handleErrorResponse(characteristic)
    }

	private fun handleSuccessResponse(characteristic: BluetoothGattCharacteristic?) {
        // With a null characteristic, the log shows an empty hex string and the response carries a
        // null UUID and a null buffer.
        val responseHexString = characteristic?.let { it.value.toHexString() } ?: ""
        Logger.log(
            Category.DEBUG, TAG,
            "service UUID ${request.serviceId} characteristic with UUID ${characteristic?.uuid} success $responseHexString"
        )
        val response = BleResponse(
            error = null,
            response = BleReadWriteResponse(
                characteristicUUID = characteristic?.uuid,
                byteBuffer = characteristic?.value
            )
        )

        continuation.resume(response)
    }

	private fun handleErrorResponse(characteristic: BluetoothGattCharacteristic?) {
        Logger.log(
            Category.ERROR,
            TAG,
            "service UUID ${request.serviceId} characteristic with UUID ${characteristic?.uuid} error ${BleResponseError.READ_ERROR}"
        )
        val response = BleResponse(error = BleResponseError.READ_ERROR)

        continuation.resume(response)
	}

}
