/*
 * Turns notifications or indications of a characteristic on or off, then forwards every later
 * value change to a callback. dispatch stores the continuation and calls setNotify, which sets
 * local delivery and writes the enable or disable value to the configuration descriptor.
 * handleSubscriptionResponse then resumes dispatch, choosing a subscribe response or NOTIFY_ERROR
 * by status. After that, handleCharacteristicResponse resumes nothing; it passes each incoming
 * value to responseCallback, which may therefore be called many times.
 */
package com.landalia.connectivity.blescan.communication.dispatchers

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import com.landalia.connectivity.blescan.communication.model.BleReadWriteResponse
import com.landalia.connectivity.blescan.communication.model.BleResponse
import com.landalia.connectivity.blescan.communication.model.BleResponseError
import com.landalia.connectivity.blescan.communication.model.BleSubcribeRequest
import com.landalia.connectivity.blescan.communication.model.BleSubscribeResponse
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.core.utils.extensions.toHexString
import com.landalia.connectivity.corescan.communication.ResponseCallback
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * UUID of the descriptor that setNotify looks up and writes; if the characteristic lacks it,
 * subscribing fails.
 */
private const val CCC_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb"

class BleSubscribeRequestDispatcher(
    val request: BleSubcribeRequest,
    private val characteristic: BluetoothGattCharacteristic,
    private val bluetoothGatt: BluetoothGatt,
    private val responseCallback: ResponseCallback<BleResponse>
) : BleRequestDispatcherContract {

    /**
     * Resumed once by the subscription outcome; dispatch must set it before either subscription
     * handler runs.
     */
    private lateinit var continuation: Continuation<BleResponse>

    fun handleSubscriptionResponse(status: Int, characteristic: BluetoothGattCharacteristic?) {
        // GATT_SUCCESS resumes with a subscribe response; any other status resumes with
        // NOTIFY_ERROR.
        if (status == BluetoothGatt.GATT_SUCCESS)
            handleSuccessResponse(characteristic)
        else
            handleErrorResponse(characteristic)
    }

    override fun handleCharacteristicResponse(
        status: Int,
        characteristic: BluetoothGattCharacteristic?
    ) {
        // Status is ignored here: every update is forwarded as a read-style response, and the
        // continuation is never touched.
        notifyCharacteristicUpdate(characteristic)
    }

    override suspend fun dispatch(): BleResponse = suspendCoroutine {
        continuation = it

        Logger.log(
            Category.DEBUG, TAG,
            "service UUID ${request.serviceId} notify characteristic with UUID ${characteristic.uuid} ${request.enable}",
            "macAddr:${bluetoothGatt.device.address}"
        )

        // A false result means setup failed before any GATT callback could report it, so the error
        // is resumed at once.
        if (!setNotify(bluetoothGatt, characteristic, request.enable))
            handleErrorResponse(characteristic)
    }

    private fun setNotify(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        enable: Boolean
    ): Boolean {
        val cccDescriptor =
            characteristic.getDescriptor(UUID.fromString(CCC_DESCRIPTOR_UUID))
        if (cccDescriptor != null) {
            val properties = characteristic.properties
            var enableValue: ByteArray? = null
            // Notify is chosen over indicate when the characteristic supports both. If neither bit
            // is set, false is returned before anything is written, even when disabling.
            if (properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                enableValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            } else if (properties and BluetoothGattCharacteristic.PROPERTY_INDICATE > 0) {
                enableValue = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
            } else {
                //not supported
                Logger.log(
                    Category.ERROR, TAG,
                    "service UUID ${request.serviceId} characteristic with UUID ${characteristic.uuid} notify is not supported"
                )
                return false
            }

            // Disabling writes the same disable value whether notify or indicate was chosen above.
            if (!enable) {
                enableValue = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
            }

            // First call setCharacteristicNotification to enable or disable notification.
            val notificationSet = gatt.setCharacteristicNotification(
                characteristic, enable
            )
            // A failed local setting is only logged; the descriptor is still written, and the
            // failure shows up in the combined result.
            if (!notificationSet) {
                Logger.log(
                    Category.ERROR, TAG,
                    "service UUID ${request.serviceId} characteristic with UUID ${characteristic.uuid} notification set failed"
                )
            }

            // Then call descriptor.setValue and writeDescriptor to push config to peripheral.
            cccDescriptor.value = enableValue

            val writeDescriptor = bluetoothGatt.writeDescriptor(cccDescriptor)
            if (!writeDescriptor) {
                Logger.log(
                    Category.ERROR, TAG,
                    "service UUID ${request.serviceId} characteristic with UUID ${characteristic.uuid} descriptor write failed"
                )
            }
            // True only if both the local setting and the start of the descriptor write succeeded.
            return writeDescriptor && notificationSet
        }
        // When the characteristic has no configuration descriptor, nothing is changed and false is
        // returned, without a log entry.
        return false
    }

    private fun handleSuccessResponse(characteristic: BluetoothGattCharacteristic?) {
        // The hex of the characteristic's current value is only logged; the response carries just
        // the UUID.
        val responseHexString = characteristic?.value?.toHexString() ?: ""
        Logger.log(
            Category.DEBUG, TAG,
            "service UUID ${request.serviceId} characteristic with UUID SUBSCRIBE  ${characteristic?.uuid} success $responseHexString"
        )
        val response = BleResponse(
            response = BleSubscribeResponse(characteristicUUID = characteristic?.uuid)
        )

        continuation.resume(response)
    }

    private fun handleErrorResponse(characteristic: BluetoothGattCharacteristic?) {
        Logger.log(
            Category.ERROR, TAG,
            "service UUID ${request.serviceId} characteristic with UUID SUBSCRIBE ${characteristic?.uuid} error ${BleResponseError.NOTIFY_ERROR}"
        )
        val response = BleResponse(error = BleResponseError.NOTIFY_ERROR)

        continuation.resume(response)
    }

    private fun notifyCharacteristicUpdate(characteristic: BluetoothGattCharacteristic?) {
        val responseHexString = characteristic?.value?.toHexString() ?: ""
        Logger.log(
            Category.DEBUG, TAG,
            "service UUID ${request.serviceId} characteristic with UUID ${characteristic?.uuid} update $responseHexString"
        )
        val response = BleResponse(
            error = null,
            response = BleReadWriteResponse(
                characteristicUUID = characteristic?.uuid,
                byteBuffer = characteristic?.value
            )
        )

        // Delivered through the callback, not the continuation, so this runs for every update
        // after subscribing.
        responseCallback.onResponse(response)
    }

}
