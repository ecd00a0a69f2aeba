/*
 * Routes BLE requests over one GATT connection. sendRequest records the target service, request
 * and callback, and starts service discovery first when no matching service is cached. Once a
 * service is known, handleRequest finds the characteristic, and a factory-made dispatcher runs the
 * exchange in a coroutine on the given scope. The platform's GATT callbacks send read and write
 * results to the current request dispatcher, and notifications and descriptor writes to
 * subscription dispatchers kept per characteristic UUID. Channel-level failures go to
 * channelCallback, and per-request results go to the captured ResponseCallback.
 */
package com.landalia.connectivity.blescan.communication

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService

import com.landalia.connectivity.blescan.communication.dispatchers.BleRequestDispatcherContract
import com.landalia.connectivity.blescan.communication.dispatchers.BleRequestDispatcherFactory
import com.landalia.connectivity.blescan.communication.dispatchers.BleSubscribeRequestDispatcher
import com.landalia.connectivity.blescan.communication.model.BleRequestContract
import com.landalia.connectivity.blescan.communication.model.BleResponse
import com.landalia.connectivity.blescan.communication.model.BleResponseError
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.corescan.communication.ChannelCallback
import com.landalia.connectivity.corescan.communication.ResponseCallback

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GattServiceRequestWrapper(
    private val bluetoothGatt: BluetoothGatt,
    private val channelCallback: ChannelCallback<BleChannelError>,
    private val mtuSize: Int,
    private val scope: CoroutineScope
) : BluetoothGattCallback() {

    // Subscription dispatchers stay registered per characteristic so notifications can be routed to them
    private val subscriptionDispatcherPool = mutableMapOf<UUID, BleSubscribeRequestDispatcher>()
    /**
     * Service cached by the last discovery; sendRequest compares its UUID with the requested one
     * to decide whether to discover again.
     */
    private lateinit var bluetoothGattService: BluetoothGattService
    /**
     * Set by sendRequest before discovery starts, because onServicesDiscovered reads request and
     * serviceUUID later to continue the request.
     */
    private lateinit var request: BleRequestContract
    private lateinit var responseCallback: ResponseCallback<BleResponse>
    /**
     * Holds only the most recent non-subscription dispatcher; each new one replaces it, and read
     * and write callbacks go to it.
     */
    private lateinit var bleRequestDispatcher: BleRequestDispatcherContract
    private lateinit var serviceUUID: UUID

    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        try {
            // getService yields null for an unknown UUID, so storing it into the non-null lateinit
            // property throws NullPointerException, which is reported as an internal error.
            bluetoothGattService = bluetoothGatt.getService(serviceUUID)
        } catch (e: NullPointerException) {
            Logger.log(Category.ERROR, "no such service")
            channelCallback.onError(BleChannelError.CONNECTION_INTERNAL_ERROR)
            return
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Logger.log(Category.ERROR, "discover services failed")
            channelCallback.onError(BleChannelError.CONNECTION_INTERNAL_ERROR)
            return
        }
        // Resumes the request that sendRequest held back while discovery ran.
        handleRequest()
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        // Needs a non-subscription dispatcher to exist already; the status and characteristic are
        // passed on unchanged.
        bleRequestDispatcher.handleCharacteristicResponse(status, characteristic)
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        bleRequestDispatcher.handleCharacteristicResponse(status, characteristic)
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?
    ) {
        Logger.log(Category.DEBUG, TAG, "handle UPDATE characteristic response")
        notifyCharacteristicUpdate(characteristic)
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        Logger.log(Category.DEBUG, TAG, "handle descriptor write response")
        val characteristicUUID = descriptor?.characteristic?.uuid
        // Descriptor writes acknowledge subscribe or unsubscribe requests; when request.enable is
        // false, the dispatcher leaves the pool before handling the status, so later notifications
        // on that characteristic are ignored.
        subscriptionDispatcherPool[characteristicUUID]?.apply {
            if (!request.enable) {
                subscriptionDispatcherPool.remove(request.characteristicUUID)
            }
            handleSubscriptionResponse(status, descriptor?.characteristic)
        }
    }

    private fun notifyCharacteristicUpdate(
        characteristic: BluetoothGattCharacteristic?
    ) {
        // Notifications carry no status, so GATT_SUCCESS is passed; a characteristic with no
        // dispatcher in the pool is ignored.
        subscriptionDispatcherPool[characteristic?.uuid]?.handleCharacteristicResponse(
            BluetoothGatt.GATT_SUCCESS,
            characteristic
        )
    }

    fun sendRequest(
        requestServiceUUID: UUID,
        newRequest: BleRequestContract,
        newResponseCallback: ResponseCallback<BleResponse>
    ) {
        Logger.log(Category.INFO, TAG, "send request")
        serviceUUID = requestServiceUUID
        request = newRequest
        responseCallback = newResponseCallback

        // Discovers again when the GATT lacks the service, nothing is cached yet, or the cached
        // service has another UUID; for example, with service A cached, a request for B triggers
        // discovery, while a second request for A goes straight to handleRequest.
        if (bluetoothGatt.getService(serviceUUID) == null
            || !::bluetoothGattService.isInitialized || serviceUUID != bluetoothGattService.uuid
        ) {
            Logger.log(Category.INFO, TAG, "request discover services")
            // A false return means discovery did not start, so the request ends here with a
            // channel error.
            if (!bluetoothGatt.discoverServices()) {
                Logger.log(Category.ERROR, TAG, "error on GATT services discovery")
                channelCallback.onError(BleChannelError.CONNECTION_INTERNAL_ERROR)
                return
            }
        } else {
            handleRequest()
        }
    }

    private fun handleRequest() {
        Logger.log(Category.DEBUG, TAG, "handle request")
        val characteristic = getCharacteristic(request.characteristicUUID)
        // A service without the requested characteristic fails the channel with an internal error
        // instead of answering through responseCallback.
        characteristic?.let { send(characteristic, request) }
            ?: channelCallback.onError(BleChannelError.CONNECTION_INTERNAL_ERROR)
    }

    private fun getCharacteristic(characteristicUUID: UUID): BluetoothGattCharacteristic? =
        bluetoothGattService.getCharacteristic(characteristicUUID)

    private fun send(
        characteristic: BluetoothGattCharacteristic,
        request: BleRequestContract
    ) {
        val dispatcher = createRequestDispatcher(characteristic, request)
        // Taken before suspending, so a newer request's callback cannot receive this response.
        val responseCallback = responseCallback
        // dispatch suspends until the exchange finishes, and pool cleanup runs before the caller
        // sees the response.
        scope.launch {
            val response = dispatcher.dispatch()
            handleDispatcherResponse(characteristic.uuid, response)
            responseCallback.onResponse(response)
        }
    }

    /**
     * Subscription dispatchers are pooled by characteristic UUID, replacing any earlier one for
     * the same characteristic; every other kind becomes bleRequestDispatcher.
     */
    private fun createRequestDispatcher(
        characteristic: BluetoothGattCharacteristic,
        request: BleRequestContract
    ) = BleRequestDispatcherFactory.create(
        request,
        mtuSize,
        characteristic,
        bluetoothGatt,
        responseCallback
    ).also {
        if (it is BleSubscribeRequestDispatcher) {
            subscriptionDispatcherPool[characteristic.uuid] = it
        } else {
            bleRequestDispatcher = it
        }
    }

    private fun handleDispatcherResponse(characteristicUUID: UUID, response: BleResponse) {
        Logger.log(Category.DEBUG, TAG, "handle dispatcher response")
        response.error?.let {
            // Only NOTIFY_ERROR removes the subscription for this characteristic; other errors and
            // successes leave the pool unchanged.
            if (it == BleResponseError.NOTIFY_ERROR) {
                subscriptionDispatcherPool.remove(characteristicUUID)
            }
        }
    }

    companion object {
        /**
         * Log tag shared by every message from this class.
         */
        private const val TAG = "BleChannel"
    }
}
