/*
 * Writes a request to a characteristic as a series of chunks, one GATT write at a time, inside a
 * single suspending call. dispatch splits the request with chunk(chunkSize) into
 * bleWriteRequestList and sends the first piece. Each successful write callback sends the next
 * piece, with requestIndex tracking which piece comes next. Once every piece is acknowledged, the
 * continuation resumes with the last written value. Any failure resumes with WRITE_ERROR and stops
 * the sequence.
 */
package com.landalia.connectivity.blescan.communication.dispatchers

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import com.landalia.connectivity.blescan.communication.extension.chunk
import com.landalia.connectivity.blescan.communication.model.BleReadWriteResponse
import com.landalia.connectivity.blescan.communication.model.BleResponse
import com.landalia.connectivity.blescan.communication.model.BleResponseError
import com.landalia.connectivity.blescan.communication.model.BleWriteRequest
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.core.utils.extensions.toHexString
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BleWriteRequestDispatcher(
    private val request: BleWriteRequest,
    private val chunkSize: Int,
    private val characteristic: BluetoothGattCharacteristic,
    private val bluetoothGatt: BluetoothGatt
) : BleRequestDispatcherContract {

    private val bleWriteRequestList = mutableListOf<BleWriteRequest>()
    /**
     * Index of the next chunk to send; send increments it as soon as a chunk is placed on the
     * characteristic.
     */
    private var requestIndex = 0
    private lateinit var continuation: Continuation<BleResponse>

    override fun handleCharacteristicResponse(
        status: Int,
        characteristic: BluetoothGattCharacteristic?
    ) {
        Logger.log(Category.DEBUG, TAG, "handle characteristic write response")

        if (status == BluetoothGatt.GATT_SUCCESS)
            handleSuccessResponse(characteristic)
        else
            handleErrorResponse(characteristic)
    }

    override suspend fun dispatch(): BleResponse = suspendCoroutine {
        continuation = it

        bleWriteRequestList.addAll(request.chunk(chunkSize))

        send()
    }

    private fun send() {
        if (requestIndex < bleWriteRequestList.size) {
            // Post-increment: the chunk at the old index is written, and requestIndex already
            // points to the following one.
            characteristic.value = bleWriteRequestList[requestIndex++].byteBuffer
            Logger.log(
                Category.DEBUG, TAG,
                "service UUID ${request.serviceId} write characteristic with UUID ${characteristic.uuid} value ${characteristic.value?.toHexString()}"
            )
            // A write that cannot start ends the whole request with WRITE_ERROR, and later chunks
            // are not sent.
            if (!bluetoothGatt.writeCharacteristic(characteristic)) {
                handleErrorResponse(characteristic)
            }
        }
    }

    private fun handleSuccessResponse(characteristic: BluetoothGattCharacteristic?) {
        val responseHexString = characteristic?.value?.toHexString() ?: ""
        Logger.log(
            Category.DEBUG, TAG,
            "service UUID ${request.serviceId} characteristic with UUID WRITE ${characteristic?.uuid} success $responseHexString"
        )
        // Example with three chunks: dispatch sends chunk 0 (index becomes 1). The first two
        // successes send chunks 1 and 2 (index becomes 3). The third success finds 3 equal to the
        // list size and resumes.
        requestIndex.apply {
            if (this < bleWriteRequestList.size) {
                send()
            } else {
                Logger.log(Category.DEBUG, TAG, "write request success response")
                val response = BleResponse(
                    error = null,
                    response = BleReadWriteResponse(
                        characteristicUUID = characteristic?.uuid,
                        byteBuffer = characteristic?.value
                    )
                )
                continuation.resume(response)
            }
        }
    }

    private fun handleErrorResponse(characteristic: BluetoothGattCharacteristic?) {
        Logger.log(
            Category.ERROR,
            TAG,
            "service UUID ${request.serviceId} characteristic with UUID WRITE ${characteristic?.uuid} error ${BleResponseError.WRITE_ERROR}"
        )
        val response = BleResponse(error = BleResponseError.WRITE_ERROR)

        continuation.resume(response)
    }

}
