/*
 * Robolectric tests of SystemUtils, which reads Bluetooth and location state from the shadowed
 * system services and reports changes to a BluetoothAvailabilityListener, plus the toHexString
 * byte extension. broadcast sends an intent and idles the main looper so registered receivers have
 * run before each assertion. The listener records each callback as a short string in events.
 */
package com.landalia.connectivity.core

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.landalia.connectivity.core.utils.BluetoothAvailabilityListener
import com.landalia.connectivity.core.utils.SystemUtils
import com.landalia.connectivity.core.utils.extensions.toHexString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SystemUtilsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val events = mutableListOf<String>()
    private val listener = object : BluetoothAvailabilityListener {
        override fun onEnabled() { events.add("on") }
        override fun onDisabled() { events.add("off") }
        override fun onLocationDisabled() { events.add("location off") }
        override fun onLocationEnabled() { events.add("location on") }
    }

    private fun broadcast(intent: Intent) {
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun availabilityFollowsTheAdapterTheFeatureAndLocation() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        // Both location providers start off, so location counts as disabled.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val utils = SystemUtils(app)

        assertTrue(utils.isBluetoothLESupported())
        assertTrue(utils.isBluetoothEnabled())
        // LE enabled needs location as well as the adapter: the same adapter state reads false
        // until GPS is switched on.
        assertFalse("location is off", utils.isBluetoothLeEnabled())
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        assertTrue(utils.isBluetoothLeEnabled())
        shadowOf(adapter).setEnabled(false)
        // The same instance sees the adapter switched off on its next call.
        assertFalse(utils.isBluetoothEnabled())

        assertFalse(utils.isLocationPermissionGranted())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertTrue(utils.isLocationPermissionGranted())
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        assertFalse("BLE needs its system feature", SystemUtils(app).isBluetoothLESupported())
    }

    @Test
    fun bytesRenderAsHexPairs() {
        // Each byte becomes two upper-case hex digits, -1 showing as FF, joined by comma and space
        // inside brackets; an empty array gives [].
        assertEquals("[0A, FF]", byteArrayOf(0x0A, -1).toHexString())
        assertEquals("[]", byteArrayOf().toHexString())
    }

    @Test
    fun listenersHearBluetoothAndLocationChangesUntilRemoved() {
        val utils = SystemUtils(app)
        utils.setBluetoothAvailabilityListener(listener)

        broadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        broadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON))
        broadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        // Location is turned off before the providers-changed broadcast that reports it.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        broadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        // distinct() lets repeated callbacks pass; only the first-appearance order off, on,
        // location off is fixed, and no other event may occur.
        assertEquals(listOf("off", "on", "location off"), events.distinct())

        utils.removeBluetoothAvailabilityListener(listener)
        events.clear()
        broadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        // The raw list is checked here: after removal not a single callback arrives.
        assertEquals(emptyList<String>(), events)
    }
}
