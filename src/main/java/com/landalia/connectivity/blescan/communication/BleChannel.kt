/*
 * Drives one GATT connection to a single BLE peripheral and reports its life cycle to registered
 * ChannelCallbacks. connect() opens the GATT, onConnectionStateChange passes the new state to
 * handleStateChanged, which requests an MTU on link-up, and onMtuChanged finally marks the
 * peripheral CONNECTED. Connection state lives in blePeripheral.status, which connect(),
 * disconnect(), send() and the GATT and Bluetooth availability callbacks all read and write.
 * send() lazily builds a GattServiceRequestWrapper that receives the forwarded GATT data
 * callbacks, so setConfiguration() has to come before connect() for its MTU, autoConnect and
 * reserved bytes to take effect.
 */
package com.landalia.connectivity.blescan.communication

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothDevice.TRANSPORT_LE
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build

import com.landalia.connectivity.blescan.communication.model.BleRequestContract
import com.landalia.connectivity.blescan.communication.model.BleResponse
import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.blescan.model.BlePeripheralStatus
import com.landalia.connectivity.blescan.model.BlePeripheralStatus.CONNECTED
import com.landalia.connectivity.blescan.model.BlePeripheralStatus.CONNECTING
import com.landalia.connectivity.blescan.model.BlePeripheralStatus.DISCONNECTED
import com.landalia.connectivity.blescan.model.BlePeripheralStatus.DISCONNECTING
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.core.utils.BluetoothAvailabilityListener
import com.landalia.connectivity.core.utils.SystemUtils
import com.landalia.connectivity.corescan.communication.ChannelCallback
import com.landalia.connectivity.corescan.communication.ResponseCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class BleChannel internal constructor(
    private val context: Context,
    private val blePeripheral: BlePeripheral,
    private val systemUtils: SystemUtils
) : BleChannelContract<BleRequestContract, BleResponse> {

    /**
     * Taken once from the peripheral at construction; every connect() opens a GATT on this same
     * device.
     */
    private val bluetoothDevice: BluetoothDevice = blePeripheral.bluetoothDevice
    /**
     * Set by connect() and replaced by the instance handed to each connection state callback;
     * disconnect() and send() touch it only when status shows a connect() has run.
     */
    private lateinit var bluetoothGatt: BluetoothGatt
    /**
     * A set, so adding the same callback twice still gives one notification per event.
     */
    private val callbackSet = mutableSetOf<ChannelCallback<BleChannelError>>()
    private var configuration: BleChannelConfiguration? = null
    /**
     * Exists only from the first send() on a connected link until disconnect(); until then, GATT
     * data callbacks such as onServicesDiscovered are dropped by the safe calls below.
     */
    private var gattServiceRequestWrapper: GattServiceRequestWrapper? = null
    /**
     * Zero until the first onMtuChanged, then the negotiated MTU that getChunkSize works from.
     */
    private var mtuSize = 0
    /**
     * Handed to the request wrapper so that its connection events reach every callback registered
     * on this channel.
     */
    private val channelCallbackDelegate = object : ChannelCallback<BleChannelError> {
        override fun onConnected() {
            notifyConnected()
        }

        override fun onDisconnected() {
            notifyDisconnected()
        }

        override fun onError(error: BleChannelError) {
            notifyConnectionError(error)
        }
    }

    private val bluetoothAvailabilityListener =
        object : BluetoothAvailabilityListener {
            override fun onDisabled() {
                Logger.log(Category.INFO, TAG, "Bluetooth disabled")
                // Only a connecting or connected link is torn down. Status is forced to
                // DISCONNECTED after disconnect(), which leaves a connected link in DISCONNECTING,
                // so connect() can pass its check right away.
                if (CONNECTED == blePeripheral.status
                    || BlePeripheralStatus.CONNECTING == blePeripheral.status
                ) {
                    disconnect()
                    blePeripheral.status = DISCONNECTED
                    notifyConnectionError(BleChannelError.BLUETOOTH_UNAVAILABLE)
                    notifyDisconnected()
                }
            }

            override fun onEnabled() {
            }

            override fun onLocationDisabled() {
            }

            override fun onLocationEnabled() {
            }
        }

    private val bluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(
            gatt: BluetoothGatt?,
            status: Int,
            newState: Int
        ) {
            Logger.log(Category.DEBUG, TAG, "onConnectionState changed: $newState")
            // Keeping the GATT from the callback makes later disconnect() and close() calls act on
            // the instance the stack reports.
            if (gatt != null) {
                bluetoothGatt = gatt
                handleStateChanged(newState)
            } else {
                notifyConnectionError(BleChannelError.CONNECTION_INTERNAL_ERROR)
            }
        }

        // CONNECTED is set here rather than on STATE_CONNECTED, so send() refuses requests until
        // the MTU is known and mtuSize is filled in.
        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            Logger.log(Category.DEBUG, TAG, "onMtuChanged: $mtu")
            mtuSize = mtu
            blePeripheral.status = CONNECTED
            notifyConnected()
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            Logger.log(Category.DEBUG, TAG, "onServicesDiscovered")
            (gattServiceRequestWrapper)?.onServicesDiscovered(gatt, status)
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            (gattServiceRequestWrapper)?.onCharacteristicWrite(gatt, characteristic, status)
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            (gattServiceRequestWrapper)?.onCharacteristicRead(gatt, characteristic, status)
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            (gattServiceRequestWrapper)?.onCharacteristicChanged(gatt, characteristic)
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            (gattServiceRequestWrapper)?.onDescriptorWrite(gatt, descriptor, status)
        }
    }

    init {
        systemUtils.setBluetoothAvailabilityListener(bluetoothAvailabilityListener)
    }

    override fun connect() {
        // Any other status, including CONNECTING and DISCONNECTING, throws, so a caller must wait
        // for onDisconnected before reconnecting.
        if (blePeripheral.status != DISCONNECTED) {
            throw IllegalStateException("Current connection is not closed yet! Status: ${blePeripheral.status}")
        }
        // With Bluetooth off, the error goes to the callbacks, status stays DISCONNECTED and no
        // GATT is opened.
        if (!systemUtils.isBluetoothEnabled()) {
            callbackSet.onEach {
                it.onError(BleChannelError.BLUETOOTH_UNAVAILABLE)
            }
            return
        }
        Logger.log(Category.DEBUG, TAG, "connect")
        // Without a configuration the GATT is opened with autoConnect false.
        val autoConnect = configuration?.autoConnect ?: false
        blePeripheral.status = CONNECTING
        // From API 23 the overload that forces the LE transport is used; older versions let the
        // stack pick the transport.
        bluetoothGatt = if (Build.VERSION.SDK_INT >= 23) {
            bluetoothDevice.connectGatt(context, autoConnect, bluetoothGattCallback, TRANSPORT_LE)
        } else {
            bluetoothDevice.connectGatt(context, autoConnect, bluetoothGattCallback)
        }
    }

    override fun disconnect() {
        Logger.log(Category.DEBUG, TAG, "disconnect")
        // A link that is still only connecting is marked DISCONNECTED, reported and closed at once,
        // since no further state callback may come. A connected link goes to DISCONNECTING and
        // waits for STATE_DISCONNECTED to close the GATT.
        if (blePeripheral.status.isConnectingOrConnected) {
            if (blePeripheral.status.isConnected) {
                blePeripheral.status = DISCONNECTING
            } else {
                blePeripheral.status = DISCONNECTED
                notifyDisconnected()
            }
            bluetoothGatt.disconnect()
            if (blePeripheral.status == DISCONNECTED) {
                bluetoothGatt.close()
            }
            // Dropping the wrapper makes the first send() after a reconnect build a new one with
            // the new MTU and GATT.
            gattServiceRequestWrapper = null
        }
    }

    override fun addCallback(callback: ChannelCallback<BleChannelError>) {
        callbackSet.add(callback)
    }

    override fun removeCallback(callback: ChannelCallback<BleChannelError>) {
        callbackSet.remove(callback)
    }

    override fun send(
        request: BleRequestContract,
        responseCallback: ResponseCallback<BleResponse>
    ) {
        Logger.log(Category.INFO, TAG, "send")
        // A request on a link that is not CONNECTED is reported as NOT_CONNECTED to the channel
        // callbacks, and responseCallback is not called.
        if (blePeripheral.status != CONNECTED) {
            notifyConnectionError(BleChannelError.NOT_CONNECTED)
            return
        }
        if (gattServiceRequestWrapper == null) {
            Logger.log(Category.INFO, TAG, "create gatt service request wrapper")
            // The chunk size is fixed here from the MTU negotiated so far; later MTU changes do
            // not reach an existing wrapper.
            gattServiceRequestWrapper = GattServiceRequestWrapper(
                bluetoothGatt = bluetoothGatt,
                channelCallback = channelCallbackDelegate,
                mtuSize = getChunkSize(),
                scope = CoroutineScope(Dispatchers.Unconfined)
            )
        }
        // The request is routed by its serviceId, and the reply comes back through
        // responseCallback.
        gattServiceRequestWrapper?.sendRequest(request.serviceId, request, responseCallback)
    }

    /**
     * Read at connect() for autoConnect, on link-up for the MTU to request, and at wrapper
     * creation for the reserved service bytes.
     */
    fun setConfiguration(cfg: BleChannelConfiguration) {
        configuration = cfg
    }

    private fun handleStateChanged(newState: Int) {
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                Logger.log(Category.INFO, "request MTU")
                // MTU negotiation starts on every link-up. If the request cannot be issued, the GATT
                // is closed and status goes back to DISCONNECTED, so a retried connect() may start
                // over; then an error is reported.
                if (!bluetoothGatt.requestMtu(getRequiredMtuSize())) {
                    Logger.log(Category.ERROR, "request mtu error")
                    blePeripheral.status = DISCONNECTED
                    bluetoothGatt.close()
                    notifyConnectionError(BleChannelError.CONNECTION_INTERNAL_ERROR)
                }
            }
            // Only a drop seen while CONNECTED counts as unexpected: after disconnect() the status
            // is DISCONNECTING, so that path reports only onDisconnected.
            BluetoothProfile.STATE_DISCONNECTED -> {
                if (blePeripheral.status == CONNECTED) {
                    notifyConnectionError(BleChannelError.DISCONNECTED_UNEXPECTEDLY)
                }
                blePeripheral.status = DISCONNECTED
                bluetoothGatt.close()
                notifyDisconnected()
            }
        }
    }

    /**
     * The three notify helpers pass each event to every registered callback in set order.
     */
    private fun notifyConnected() {
        callbackSet.onEach {
            it.onConnected()
        }
    }

    private fun notifyDisconnected() {
        callbackSet.onEach {
            it.onDisconnected()
        }
    }

    private fun notifyConnectionError(error: BleChannelError) {
        callbackSet.onEach {
            it.onError(error)
        }
    }

    /**
     * Example: with no configuration, or one left at its defaults, 256 is requested.
     */
    private fun getRequiredMtuSize(): Int {
        return configuration?.otdLength ?: BleChannelConfiguration.DEFAULT_OTD_LENGTH
    }

    /**
     * With a configuration, the chunk is the negotiated MTU minus the reserved service bytes, e.g.
     * 247 - 3 = 244. Without one, no service bytes are reserved, as in a default configuration.
     */
    private fun getChunkSize(): Int {
        return configuration?.let {
            mtuSize - it.serviceBytesCount
        } ?: mtuSize
    }

    private companion object {
        private const val TAG = "BleChannel"
    }
}
