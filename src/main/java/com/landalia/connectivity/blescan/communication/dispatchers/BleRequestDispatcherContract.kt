/*
 * Contract for the dispatchers: dispatch suspends for one request, and
 * handleCharacteristicResponse feeds each GATT result back into it.
 */
package com.landalia.connectivity.blescan.communication.dispatchers

import android.bluetooth.BluetoothGattCharacteristic
import com.landalia.connectivity.blescan.communication.model.BleResponse

interface BleRequestDispatcherContract {
	fun handleCharacteristicResponse(status: Int, characteristic: BluetoothGattCharacteristic?)
	suspend fun dispatch(): BleResponse
}
