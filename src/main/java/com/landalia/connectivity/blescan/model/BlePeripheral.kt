/*
 * Wraps a scanned Android BluetoothDevice together with the raw bytes, service UUIDs, RSSI and
 * manufacturer id it is given. Only this module can set its status, and every change is logged.
 * Identity rests on the device address alone, so two scan results from one device compare equal.
 * The timestamp is converted to wall-clock milliseconds once, at construction. Channels for
 * requests and responses are built from the module-wide BleModuleProvider.
 */
package com.landalia.connectivity.blescan.model

import android.bluetooth.BluetoothDevice
import android.os.ParcelUuid
import android.os.SystemClock
import com.landalia.connectivity.blescan.BleModuleProvider
import com.landalia.connectivity.blescan.communication.BleChannel
import com.landalia.connectivity.blescan.communication.BleChannelContract
import com.landalia.connectivity.blescan.communication.BleChannelError
import com.landalia.connectivity.blescan.communication.model.BleRequestContract
import com.landalia.connectivity.blescan.communication.model.BleResponseContract
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.corescan.communication.CommunicableContract
import com.landalia.connectivity.corescan.peripheral.PeripheralContract
import java.util.concurrent.TimeUnit

/**
 * Silences the lint check for reading bluetoothDevice.name, which Android guards with a Bluetooth
 * permission.
 */
@Suppress("MissingPermission")
class BlePeripheral constructor(
    internal val bluetoothDevice: BluetoothDevice,
    override val rawData: ByteArray,
    val uuids: List<ParcelUuid>,
    val rssi: Int,
    val manufacturerId: Int,
    timestamp: Long
) : PeripheralContract<ByteArray, BlePeripheralStatus>,
    CommunicableContract<BleChannelContract<out BleRequestContract, out BleResponseContract>, BleRequestContract, BleResponseContract, BleChannelError> {

    /**
     * Starts as DISCONNECTED; only code inside this module can change it, through the logging
     * setter.
     */
    override var status: BlePeripheralStatus = BlePeripheralStatus.DISCONNECTED
        internal set(value) {
            Logger.log(Category.DEBUG, "BlePeripheral", "status changed: $value")
            field = value
        }


    /**
     * Milliseconds since the epoch, assigned in init from the constructor timestamp.
     */
    override val discoveryTimestamp: Long
    val address:String = bluetoothDevice.address
    /**
     * Null when the system has no name for the device.
     */
    val name: String? = bluetoothDevice.name

    /**
     * Divides by 1,000,000, so a value in nanoseconds since boot becomes milliseconds, then shifts
     * it onto the wall clock; with elapsedRealtime at 50,000 ms and value 40,000,000,000, the
     * result is ten seconds before now.
     */
    private fun setTimestamp(value:Long):Long{
        return System.currentTimeMillis() - SystemClock.elapsedRealtime() + value / TimeUnit.SECONDS.toMicros(1)
    }

    /**
     * Ignores the requested type and always returns a new BleChannel bound to this peripheral,
     * using the context and system utilities from BleModuleProvider.
     */
    override fun createChannel(type: Class<out BleChannelContract<out BleRequestContract, out BleResponseContract>>): BleChannel {
        return BleChannel(BleModuleProvider.context, this, BleModuleProvider.systemUtils)
    }

    /**
     * Compares addresses only, so two results for one device with different RSSI or bytes are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass instance never equals a BlePeripheral.
        if (javaClass != other?.javaClass) return false

        other as BlePeripheral

        if (address != other.address) return false

        return true
    }

    /**
     * Hashes only the address, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        var result = address.hashCode()
        result = 31 * result
        return result
    }

    /**
     * Runs after the property initialisers and converts the constructor timestamp once.
     */
    init {
        discoveryTimestamp = setTimestamp(timestamp)
    }
}
