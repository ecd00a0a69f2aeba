/*
 * Answers device-capability questions from Android system services: Bluetooth LE support and
 * state, location services and permissions, Wi-Fi, battery level, battery-optimization exemption,
 * NFC (forwarded to NfcAvailabilityUtil), network type, and a persisted app identifier. Bluetooth
 * and location changes reach callers through one broadcast receiver, which passes each event to
 * every queued listener. The receiver is registered when a listener is added and unregistered once
 * the queue becomes empty. The battery manager and Bluetooth adapter are captured at construction,
 * while Wi-Fi, location, power and permission state are read fresh on each call.
 */
package com.landalia.connectivity.core.utils

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue

class SystemUtils(
    context: Context,
) : NfcAvailabilityUtilContract {

    private val applicationContext: Context = context.applicationContext

    /**
     * Starts with the Bluetooth state action; init adds the location action, so the single
     * receiver handles both kinds of broadcast.
     */
    private val bluetoothLocationFilter: IntentFilter = IntentFilter(ACTION_BLUETOOTH)
    private val nfcAvailabilityUtil: NfcAvailabilityUtilContract = NfcAvailabilityUtil(context.applicationContext)

    private var batteryManager: BatteryManager? = applicationContext
        .getSystemService(Context.BATTERY_SERVICE) as? BatteryManager

    private var networkTypeProvider: NetworkTypeProvider? = NetworkTypeProvider(context)

    private var bluetoothAdapter: BluetoothAdapter?

    private val isBleSupported: Boolean

    /**
     * Iterators of ConcurrentLinkedQueue are weakly consistent, so listeners can be added or
     * removed while onReceive iterates without a ConcurrentModificationException.
     */
    private val listeners = ConcurrentLinkedQueue<BluetoothAvailabilityListener>()

    init {
       bluetoothLocationFilter.addAction(ACTION_LOCATION_SERVICES)
        val bluetoothManager = applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        bluetoothAdapter = bluetoothManager?.adapter
        // Needs both a non-null adapter and the BLE system feature, and is computed once.
        // isBluetoothEnabled therefore returns false on a device with classic Bluetooth only, even
        // when Bluetooth is on.
        isBleSupported = bluetoothAdapter != null &&
                applicationContext.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (ACTION_BLUETOOTH == action) {
                // A missing extra falls back to Integer.MIN_VALUE and hits the no-op branch, as do
                // the transitional TURNING_ON and TURNING_OFF states.
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE)
                when (state) {
                    BluetoothAdapter.STATE_OFF -> listeners.forEach(BluetoothAvailabilityListener::onDisabled)
                    BluetoothAdapter.STATE_ON -> listeners.forEach(BluetoothAvailabilityListener::onEnabled)
                    else -> {
                        // No op
                    }
                }
            } else if (ACTION_LOCATION_SERVICES == action) {
                // The state is queried again rather than read from the intent, so listeners may
                // get the same enabled or disabled call for each provider change.
                if (isLocationServicesEnabled()) {
                    listeners.forEach(BluetoothAvailabilityListener::onLocationEnabled)
                } else {
                    listeners.forEach(BluetoothAvailabilityListener::onLocationDisabled)
                }
            }
        }

    }

    fun setBluetoothAvailabilityListener(listener: BluetoothAvailabilityListener) {
        listeners.add(listener)
        // Registration is tied to the listener queue: it happens on every add and is undone only
        // in removeBluetoothAvailabilityListener when no listeners remain.
        applicationContext.registerReceiver(receiver, this.bluetoothLocationFilter)
    }

    fun removeBluetoothAvailabilityListener(listener: BluetoothAvailabilityListener) {
        // Matches by hash code, not equality, so every listener sharing the given listener's hash
        // code is removed.
        listeners.removeAll {
            it.hashCode() == listener.hashCode()
        }

        if (listeners.isEmpty()) {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example when remove is called without a prior add.
            try {
                applicationContext.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                // No op
            }
        }
    }

    /**
     * Defines if device has BLE support
     */
    fun isBluetoothLESupported(): Boolean {
        return this.isBleSupported
    }

    /**
     * Defines if Bluetooth and location services are enabled
     */
    fun isBluetoothLeEnabled(): Boolean {
        // True only when the adapter is on and a non-passive location provider is active, which is
        // the condition checked here for BLE use.
        return isBluetoothEnabled() && isLocationServicesEnabled()
    }

    /**
     * Defines if Bluetooth is supported and enabled.
     */
    fun isBluetoothEnabled(): Boolean = this.isBleSupported && bluetoothAdapter?.isEnabled ?: false

    fun isWifiEnabled(): Boolean {
        val wifiManager = applicationContext.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as? WifiManager
        return wifiManager?.isWifiEnabled ?: false
    }


    fun getBatteryLevel(): Int {
        var batteryLevel = getBatterLevelFromManager()
        // Any non-positive reading, including the -1 from a missing manager and a genuine 0%,
        // falls back to the sticky broadcast.
        if (batteryLevel <= 0) {
            batteryLevel = getBatteryLevelFromReceiver()
        }
        return batteryLevel
    }

    private fun getBatterLevelFromManager(): Int {
        return batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: -1
    }

    private fun getBatteryLevelFromReceiver(): Int {
        // A null receiver returns the last sticky battery intent without subscribing to updates;
        // it is null if none has been sent.
        val intent = applicationContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?: return -1
        val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Integer division truncates: a level of 1 on a scale of 3 gives 33, and a level of 45 on
        // a scale of 50 gives 90.
        return if (level >= 0 && scale > 0) {
            (level * 100 / scale)
        } else {
            -1
        }
    }

    /**
     * Check whether `GPS` or `Network` location service are enabled.
     */
    fun isLocationServicesEnabled(): Boolean {
        val locationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        var locationEnabled = false
        if (locationManager != null) {
            // With true, only enabled providers are returned.
            val providers = locationManager.getProviders(true)
            // we consider that if only 'passive' -> it's set of 'disabled' (or rather not 'properly enabled')
            // but of course if there are other providers (not just passive) and they're enabled -> it should work
            locationEnabled = if ((providers.size == 1 && providers.contains(LocationManager.PASSIVE_PROVIDER))) {
                false
            } else {
                // The isNotEmpty check short-circuits, so the GPS and network checks run only for
                // an empty list. For example, ["passive"] gives false, ["passive", "network"]
                // gives true, and [] defers to isProviderEnabled.
                providers.isNotEmpty() || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            }
        }
        return locationEnabled
    }

    fun isLocationPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(applicationContext,
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    fun isBackgroundLocationPermissionGranted(): Boolean {
        // ACCESS_BACKGROUND_LOCATION exists only from API 29 (Q).
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            // Below Android 10 the app ACCESS_BACKGROUND Permission is always granted
            true
        }
    }

    fun isAppIgnoresBatteryOptimizations(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager = applicationContext.getSystemService(
                Context.POWER_SERVICE
            ) as? PowerManager
            // A missing PowerManager is reported as not exempt.
            powerManager?.isIgnoringBatteryOptimizations(applicationContext.packageName) ?: false
        } else {
            // Below Android 6.0 the app battery optimizations is always granted
            true
        }
    }

    /**
     * All four NFC overrides forward unchanged to the NfcAvailabilityUtil built from the
     * application context.
     */
    override fun isNfcEnabled(): Boolean {
        return nfcAvailabilityUtil.isNfcEnabled()
    }

    override fun isNfcSupported(): Boolean {
        return nfcAvailabilityUtil.isNfcSupported()
    }

    override fun addNfcAvailabilityListener(listener: NfcAvailabilityListener) {
        nfcAvailabilityUtil.addNfcAvailabilityListener(listener)
    }

    override fun removeNfcAvailabilityListener(listener: NfcAvailabilityListener) {
        nfcAvailabilityUtil.removeNfcAvailabilityListener(listener)
    }

    fun getNetworkType(): NetworkType? {
        return networkTypeProvider?.getNetworkType()
    }

    fun getAppId(): String? {
        val sharedPref =
            applicationContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)

        // The id is created on the first call, or whenever the stored value is missing or empty,
        // and is reused after that. apply() updates the in-memory preferences immediately, so the
        // read below sees the new value.
        if (!sharedPref.contains(KEY_APP_ID)
            || TextUtils.isEmpty(sharedPref.getString(KEY_APP_ID, null))
        ) {
            sharedPref.edit().putString(KEY_APP_ID, generateIdentifier()).apply()
        }

        return sharedPref.getString(KEY_APP_ID, null)
    }

    /**
     * Builds an id of the form APP-Landalia-ON-Track- followed by an upper-case random UUID.
     */
    private fun generateIdentifier(): String {
        // Locale.ROOT keeps the upper-casing independent of the device locale.
        val stringBuilder = StringBuilder()
            .append(PREFIX)
            .append("-")
            .append(DEFAULT_APP_TYPE)
            .append("-")
            .append(UUID.randomUUID().toString().uppercase(Locale.ROOT))

        return stringBuilder.toString()
    }

    companion object {
        private const val SHARED_PREFS_NAME = "app_prefs"
        private const val KEY_APP_ID = "id"
        private const val PREFIX = "APP"
        private const val DEFAULT_APP_TYPE = "Landalia-ON-Track"
        private const val ACTION_BLUETOOTH =  BluetoothAdapter.ACTION_STATE_CHANGED
        /**
         * The same string as LocationManager.PROVIDERS_CHANGED_ACTION, which is broadcast when
         * location providers are enabled or disabled.
         */
        private const val ACTION_LOCATION_SERVICES = "android.location.PROVIDERS_CHANGED"
    }

}
