/*
 * Picks the dispatcher class that matches the runtime type of a request and passes each one only
 * what it uses. Writes get mtuSize as their chunk size, subscriptions get the callback for later
 * updates, and reads need neither.
 */
package com.landalia.connectivity.blescan.communication.dispatchers

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import com.landalia.connectivity.blescan.communication.model.BleReadRequest
import com.landalia.connectivity.blescan.communication.model.BleRequestContract
import com.landalia.connectivity.blescan.communication.model.BleResponse
import com.landalia.connectivity.blescan.communication.model.BleSubcribeRequest
import com.landalia.connectivity.blescan.communication.model.BleWriteRequest
import com.landalia.connectivity.corescan.communication.ResponseCallback

object BleRequestDispatcherFactory {
	fun create(
		request: BleRequestContract,
		mtuSize: Int,
		characteristic: BluetoothGattCharacteristic,
		bluetoothGatt: BluetoothGatt,
		responseCallback: ResponseCallback<BleResponse>
	): BleRequestDispatcherContract {

		// Any request type other than these three throws IllegalArgumentException, so each new
		// request kind needs a branch here.
		return when (request) {
			is BleWriteRequest ->
				BleWriteRequestDispatcher(request, mtuSize, characteristic, bluetoothGatt)
			is BleReadRequest ->
				BleReadRequestDispatcher(request, characteristic, bluetoothGatt)
			is BleSubcribeRequest ->
				BleSubscribeRequestDispatcher(
					request,
					characteristic,
					bluetoothGatt,
					responseCallback
				)
			else ->
				throw IllegalArgumentException("Request type not supported")

		}
	}
}
