package com.landalia.connectivity.blescan

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.landalia.connectivity.blescan.model.BleDevice
import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.core.utils.SystemUtils
import org.robolectric.Shadows.shadowOf
import java.util.Timer
import java.util.TimerTask

/** Host set-up shared by the BLE tests: the radio is Robolectric's Bluetooth shadows. */
internal object BleHost {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Bluetooth LE present and on, location on and permitted; returns the host's SystemUtils. */
    fun ready(bluetoothOn: Boolean = true, locationPermitted: Boolean = true): SystemUtils {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn)
        // Passing false grants nothing, but it does not revoke a grant made earlier in the same
        // test.
        if (locationPermitted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        return SystemUtils(app).also {
            // BleModuleProvider keeps these globally, so each call replaces what the previous call
            // set.
            BleModuleProvider.context = app
            BleModuleProvider.systemUtils = it
        }
    }

    fun device(address: String): BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)

    /** An advertisement: flags, then manufacturer-specific data (little-endian company id). */
    fun advertisement(address: String, manufacturerId: Int, data: ByteArray, rssi: Int = -60): ScanResult {
        // Each AD structure starts with its length, which counts the type byte but not itself. For
        // id 0x1234 and data [1]: 02 01 06, then 04 FF 34 12 01.
        val bytes = byteArrayOf(2, 1, 6, (3 + data.size).toByte(), 0xFF.toByte(),
            manufacturerId.toByte(), (manufacturerId shr 8).toByte()) + data
        // parseFromBytes is not public API, so it is called by reflection.
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java)
            .invoke(null, bytes) as ScanRecord
        // The last argument is the timestamp in nanoseconds, here one second.
        return ScanResult(device(address), record, rssi, 1_000_000_000L)
    }

    fun peripheral(address: String) = BlePeripheral(device(address), ByteArray(0), emptyList(), -60, 0x1234, 0)
}

/** A BLE device model for the tests: it is its peripheral, named by its address. */
internal class TestBleDevice(peripheral: BlePeripheral) : BleDevice(peripheral) {
    override val discoveryTimestamp: Long get() = peripheral.discoveryTimestamp
    override val identifier: String get() = peripheral.address
}

/** A Timer whose single scheduled task the test runs itself instead of waiting for it. */
internal class ManualTimer : Timer(true) {
    var task: TimerTask? = null
    var delayMs = -1L
    var cancelled = false

    /**
     * Nothing runs by itself; a second schedule replaces the first task and its delay.
     */
    override fun schedule(task: TimerTask, delay: Long) {
        this.task = task
        delayMs = delay
    }

    override fun cancel() {
        cancelled = true
        super.cancel()
    }

    /**
     * Runs the task on the caller's thread; throws if nothing was scheduled.
     */
    fun fire() = task!!.run()
}
