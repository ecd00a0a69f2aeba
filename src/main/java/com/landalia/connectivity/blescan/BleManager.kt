/*
 * Supplies the Android BLE scanner, reading it from the system Bluetooth service and caching it. A
 * scanner can also be injected through the setter, and the getter prefers any cached value over
 * asking the system.
 */
package com.landalia.connectivity.blescan

import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.core.utils.SystemUtils

internal class BleManager(
    val applicationContext: Context,
    val systemUtils: SystemUtils = SystemUtils(applicationContext)
) : BleManagerContract {

    /**
     * Null means the next read of bluetoothLeScanner queries the system again.
     */
    private var cachedBluetoothLeScanner: BluetoothLeScanner? = null

    fun setBluetoothLeScanner(bluetoothLeScanner: BluetoothLeScanner?) {
        cachedBluetoothLeScanner = bluetoothLeScanner
    }

    override val bluetoothLeScanner: BluetoothLeScanner?
        get() {
            return (cachedBluetoothLeScanner
                ?: getSystemScanner(applicationContext, systemUtils))
        }

    /**
     * Throws IllegalArgumentException when LE is unsupported or no adapter exists. Otherwise it
     * stores the adapter's scanner, which may be null, and then nothing is cached and the next
     * read asks again.
     */
    private fun getSystemScanner(
        applicationContext: Context,
        systemUtils: SystemUtils
    ): BluetoothLeScanner? {

        val btManager =
            applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?

        if (!systemUtils.isBluetoothLESupported() || btManager?.adapter == null) {
            val exception = IllegalArgumentException("Bluetooth LE is not supported")
            Logger.log(Category.ERROR, BleScanLogInfo.TAG, exception)
            throw exception
        }

        setBluetoothLeScanner(btManager.adapter.bluetoothLeScanner)
        return cachedBluetoothLeScanner
    }
}
