/*
 * Runs a Bluetooth LE scan through the system scanner and reports discovered peripherals to
 * registered status callbacks. startScan checks permissions and radio state, then starts a
 * low-latency system scan and an optional timeout timer. Each system result is parsed on a
 * coroutine dispatcher, recorded in a shared synchronized list, and then either reported at once
 * or held until the scan stops, depending on the configured result mode. Every stop path (user,
 * timeout, Bluetooth or location turned off, scanner error) goes through stopScanAndNotify, which
 * tears the scan down and posts the outcome to callbacks on the main looper. The scanStarted flag
 * gates starting, stopping, configuration changes and result handling.
 */
package com.landalia.connectivity.blescan

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.blescan.model.BleScanStopReason
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.core.utils.BluetoothAvailabilityListener
import com.landalia.connectivity.core.utils.SystemUtils
import com.landalia.connectivity.core.utils.extensions.toHexString
import com.landalia.connectivity.corescan.ScanResultMode
import com.landalia.connectivity.corescan.ScannerConfigurationContract.Companion.INFINITE_SCAN_DURATION
import com.landalia.connectivity.corescan.ScannerStatusCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

class BleScanner : BleScannerContract {

    /**
     * The setter drops any new configuration while a scan is running, so filters, duration and
     * result mode stay fixed for the whole scan.
     */
    override var configuration = BleScannerConfiguration.builder().build()
        set(cfg) {

            if (scanStarted) {
                Logger.log(Category.ERROR, TAG, "ignore apply configurations, scanning already started")
                return
            }

            Logger.log(Category.INFO, TAG, "message: set configurations, ${BleScanLogInfo.getBleScanSettingsLogMsg(cfg)}")
            field = cfg
        }
    private val scannerCallbackSet = mutableSetOf<ScannerStatusCallback<BlePeripheral, BleScanStopReason>>()
    /**
     * Holds the peripherals found in the current scan. It is cleared on each start, and in group
     * mode it is delivered as one batch when the scan stops.
     */
    private val discoveredPeripherals = Collections.synchronizedList(mutableListOf<BlePeripheral>())
    /**
     * Replaced on each scheduled timeout and cancelled on stop. It stays null when the duration is
     * infinite.
     */
    private var scannerTimer: Timer? = null

    private val handler: Handler
    private val bleManager: BleManagerContract
    private val systemUtils: SystemUtils
    private val dispatcher: CoroutineContext
    private val timerProvider: TimerProviderContract

    /**
     * Set to true only after the preconditions pass and a system scanner is resolved, and set back
     * to false first thing on stop. Repeated start or stop calls only log an error.
     */
    private var scanStarted = false

    /**
     * Assigned when a scan starts and used by stopScanAndNotify to stop that same system scan.
     */
    private lateinit var systemBluetoothLeScanner: BluetoothLeScanner

    /**
     * Turning Bluetooth or location off ends a running scan with a matching failure reason.
     * Turning them back on does nothing.
     */
    private val bluetoothListener: BluetoothAvailabilityListener = object : BluetoothAvailabilityListener {
        override fun onEnabled() {
        }

        override fun onDisabled() {
            stopScanAndNotify(BleScanStopReason.BLUETOOTH_DISABLED)
        }

        override fun onLocationEnabled() {
        }

        override fun onLocationDisabled() {
            stopScanAndNotify(BleScanStopReason.LOCATION_DISABLED)
        }
    }

    private val scanCallBack = object : ScanCallback() {
        override fun onScanFailed(errorCode: Int) {
            Logger.log(Category.ERROR, TAG, "system scan failed with errorCode: $errorCode")
            stopScanAndNotify(BleScanStopReason.INTERNAL_SCANNER_ERROR)
        }

        // Results that arrive after the scan flag has been cleared are dropped here, before any
        // parsing.
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            if (scanStarted) processScanResult(result)
        }
    }

    /**
     * Takes the application context from the given context, shares it and the system utils through
     * BleModuleProvider, and uses the IO dispatcher for result parsing.
     */
    constructor(applicationContext: Context) {
        systemUtils = SystemUtils(applicationContext.applicationContext)

        BleModuleProvider.context = applicationContext.applicationContext
        BleModuleProvider.systemUtils = systemUtils
        bleManager = BleManager(applicationContext, systemUtils)
        handler = Handler(Looper.getMainLooper())
        timerProvider = TimerProvider()
        dispatcher = Dispatchers.IO
    }

    /**
     * Lets the caller supply the system utils, manager, timer source and dispatcher. Only the
     * handler is still bound to the main looper.
     */
    internal constructor(systemUtils: SystemUtils, bleManager: BleManagerContract, timerProvider: TimerProviderContract, dispatcher: CoroutineContext) {
        BleModuleProvider.systemUtils = systemUtils
        this.systemUtils = systemUtils
        this.bleManager = bleManager
        this.timerProvider = timerProvider
        handler = Handler(Looper.getMainLooper())
        this.dispatcher = dispatcher
    }

    private fun getScanner(): BluetoothLeScanner {
        // Throws IllegalAccessError when the manager has no LE scanner available.
        return this.bleManager.bluetoothLeScanner ?: throw IllegalAccessError("Illegal access to BluetoothLeScanner!")
    }

    @RequiresApi(Build.VERSION_CODES.ECLAIR)
    @Throws(IllegalStateException::class)
    override fun startScan() {
        if (!scanStarted) {

            Logger.log(Category.INFO, TAG, "message: scan started with configurations, ${BleScanLogInfo.getBleScanSettingsLogMsg(configuration)}")
            // Clearing before the precondition checks means a failed start still leaves the
            // previous scan's results cleared.
            discoveredPeripherals.clear()

            // Throws IllegalStateException before any state changes, so a failed precondition
            // produces no onScanStarted or onScanStopped callback.
            checkPreconditions()
            startScanAndNotify()
        } else {
            Logger.log(Category.ERROR, TAG, "scan start invoked when scan was already started")
        }
    }

    @RequiresApi(Build.VERSION_CODES.ECLAIR)
    override fun stopScan() {
        Logger.log(Category.INFO, TAG, "scan stop invoked")
        // Stops with USER_STOPPED. In group mode this also delivers the collected batch.
        stopScanAndNotify(BleScanStopReason.USER_STOPPED)
    }

    override fun addCallback(callback: ScannerStatusCallback<BlePeripheral, BleScanStopReason>) {
        Logger.log(Category.INFO, TAG, "set scan callback invoked")
        // Callbacks are kept in a set, so adding the same instance twice still notifies it once
        // per event.
        scannerCallbackSet.add(callback)
    }

    override fun removeCallback(callback: ScannerStatusCallback<BlePeripheral, BleScanStopReason>) {
        Logger.log(Category.INFO, TAG, "remove scan callback invoked")
        scannerCallbackSet.remove(callback)
    }

    @RequiresApi(Build.VERSION_CODES.ECLAIR)
    private fun startScanAndNotify() {
        // Resolved first, so a missing scanner throws before any state changes.
        val scanner = getScanner()

        // The flag is raised before the system scan starts, so results and listener events that
        // arrive right away are not treated as stale.
        scanStarted = true
        notifyScanStarted()
        systemUtils.setBluetoothAvailabilityListener(bluetoothListener)

        systemBluetoothLeScanner = scanner

        // Filters come from the configuration and the scan mode is always low latency. Results
        // arrive through scanCallBack.
        scanner.startScan(
            ScanFilterConverter.map(configuration.bleScanFilters),
            ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
            scanCallBack
        )

        scheduleTimeoutTimer()
    }

    private fun scheduleTimeoutTimer() {
        Logger.log(Category.INFO, TAG, "scan timer started")
        // A timer is scheduled only for a finite duration. For example, durationInSeconds 10
        // schedules the stop 10000 ms after the scan starts.
        if (configuration.durationInSeconds != INFINITE_SCAN_DURATION && scanStarted) {
            scannerTimer = timerProvider.provideTimer()

            scannerTimer?.let {
                it.schedule(
                    object : TimerTask() {
                        override fun run() {
                            // The timer thread posts the stop to the main looper, so the stop runs
                            // on the same thread as the other callback deliveries.
                            handler.post {
                                Logger.log(Category.INFO, TAG, "scan timer finished ")
                                stopScanAndNotify(BleScanStopReason.TIMEOUT)
                            }
                        }
                    }, TimeUnit.SECONDS.toMillis(configuration.durationInSeconds.toLong())
                )
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.ECLAIR)
    @VisibleForTesting
    internal fun stopScanAndNotify(scanStopReason: BleScanStopReason) {
        if (scanStarted) {
            Logger.log(if (scanStopReason.isError) Category.ERROR else Category.INFO, TAG, "message: scan stopped, reason: ${scanStopReason.name}")
            // The flag is cleared before teardown, so a second stop (for example the timer firing
            // after a user stop) only logs an error.
            scanStarted = false
            //allow any of this calls to throw exception to not swallow any callbacks
            try {
                systemBluetoothLeScanner.stopScan(scanCallBack)
            } catch (e: IllegalStateException) {
                Logger.log(Category.ERROR, TAG, "system scanner stop failed:" + e.message)
            } finally {
                systemUtils.removeBluetoothAvailabilityListener(bluetoothListener)
                scannerTimer?.cancel()
                notifyScanStopped(scanStopReason)
            }
        } else Logger.log(Category.ERROR, TAG, "scan stop invoked when scan was not started")
    }

    private fun notifyScanStopped(scanStopReason: BleScanStopReason) {
        if (scannerCallbackSet.isNotEmpty()) {
            // Normal stops report completion, and the listed error reasons go through
            // notifyScanFailed. Any other reason notifies no one, and nothing happens at all when
            // no callback is registered.
            when (scanStopReason) {
                BleScanStopReason.TIMEOUT, BleScanStopReason.USER_STOPPED -> {
                    if ((configuration.scanResultMode == ScanResultMode.GROUP_RESULT) && discoveredPeripherals.isNotEmpty())
                        // A copy is posted, so later changes to the shared list do not affect what
                        // callbacks receive. The batch is posted before the stop event, so it
                        // arrives first on the main looper.
                        notifyScanResult(ArrayList(discoveredPeripherals))
                    notifyScanComplete(scanStopReason)
                }
                BleScanStopReason.LOCATION_DISABLED, BleScanStopReason.LOCATION_PERMISSION_NOT_GRANTED, BleScanStopReason.INTERNAL_SCANNER_ERROR, BleScanStopReason.BLUETOOTH_DISABLED -> {
                    notifyScanFailed(scanStopReason)
                }
                else -> {
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.ECLAIR)
    private fun checkPreconditions() {
        // The checks run in a fixed order: location permission, then location services, then LE
        // support and the Bluetooth switch. Only the first failure is reported, and its reason
        // name is the exception message.
        if (!systemUtils.isLocationPermissionGranted()) {
            Logger.log(Category.ERROR, TAG, "scan start failed: ${BleScanStopReason.LOCATION_PERMISSION_NOT_GRANTED.name}")
            throw IllegalStateException(BleScanStopReason.LOCATION_PERMISSION_NOT_GRANTED.name)
        }

        if (!systemUtils.isLocationServicesEnabled()) {
            Logger.log(Category.ERROR, TAG, "scan start failed: ${BleScanStopReason.LOCATION_DISABLED.name}")
            throw IllegalStateException(BleScanStopReason.LOCATION_DISABLED.name)
        }

        if (!systemUtils.isBluetoothLESupported() || !systemUtils.isBluetoothEnabled()) {
            Logger.log(Category.ERROR, TAG, "scan start failed: ${BleScanStopReason.BLUETOOTH_DISABLED.name}")
            throw IllegalStateException(BleScanStopReason.BLUETOOTH_DISABLED.name)
        }
    }

    private fun notifyScanFailed(scanStopReason: BleScanStopReason) {
        // Posted to the main looper. The callback set is read when the post runs, not when the
        // failure happened.
        handler.post {
            scannerCallbackSet.forEach {
                it.onScanStopped(scanStopReason)
            }
        }
    }

    private fun notifyScanResult(discoveredBlePeripherals: ArrayList<BlePeripheral>) {
        handler.post {
            scannerCallbackSet.forEach {
                it.onDiscovered(discoveredBlePeripherals)
            }
        }
    }

    private fun notifyScanStarted() {
        handler.post {
            scannerCallbackSet.forEach {
                it.onScanStarted()
            }
        }
    }

    private fun notifyScanComplete(scanStopReason: BleScanStopReason) {
        handler.post {
            scannerCallbackSet.forEach {
                it.onScanStopped(scanStopReason)
            }
        }
    }

    @VisibleForTesting
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    internal fun processScanResult(result: ScanResult) {
        // Parsing runs on the configured dispatcher, off the system callback thread.
        CoroutineScope(dispatcher).launch {
            result.scanRecord?.let { scanRecord ->
                result.device?.let lit@{ device ->
                    device.address ?: return@lit

                    // Results without manufacturer-specific data are dropped. Otherwise the id is
                    // the key of the first manufacturer entry.
                    val id = if (scanRecord.manufacturerSpecificData.size() != 0) {
                        scanRecord.manufacturerSpecificData.keyAt(0)
                    } else {
                        return@launch
                    }

                    val rawData = scanRecord.bytes
                    // A missing service UUID list becomes an empty list, so the peripheral always
                    // carries a non-null list.
                    val services = scanRecord.serviceUuids ?: ArrayList()
                    val rssi = result.rssi
                    val nanoDatatime = result.timestampNanos

                    val peripheral = BlePeripheral(device, rawData, services, rssi, id, nanoDatatime)

                    // Finding the index and changing the list happen under the list's lock, so a
                    // concurrent result cannot shift the index between the lookup and the later
                    // removeAt or read.
                    synchronized(discoveredPeripherals) {
                        // Matching relies on BlePeripheral equality. A result of -1 means no equal
                        // peripheral has been recorded yet in this scan.
                        val index = discoveredPeripherals.lastIndexOf(peripheral)

                        //send only if any listener added and validate the filters
                        if (scannerCallbackSet.isNotEmpty() &&
                                ScanResultFilterValidator.validate(result, configuration))
                            onPeripheralDiscovered(peripheral, index)
                    }
                }
            }
        }
    }

    private fun onPeripheralDiscovered(peripheral: BlePeripheral, index: Int) {
        val isFirstPackageDiscovered = index == -1
        when (configuration.scanResultMode) {
            // Single mode reports each new peripheral at once as a one-element list and also
            // records it so later repeats can be recognised.
            ScanResultMode.SINGLE_RESULT -> {
                if (isFirstPackageDiscovered) {
                    Logger.log(Category.INFO, TAG, "peripheral discovered rawData: ${peripheral.rawData.toHexString()}", BleScanLogInfo.getAppSpecMsg(peripheral, systemUtils.getBatteryLevel()))
                    discoveredPeripherals.add(peripheral)
                    notifyScanResult(ArrayList(listOf(peripheral)))
                } else {
                    verifyDuplicatesSingleMode(peripheral, index)
                }
            }
            // Group mode only records the peripheral. Delivery waits until a timeout or user stop.
            ScanResultMode.GROUP_RESULT -> {
                if (!isFirstPackageDiscovered) {
                    verifyDuplicatesGroupMode(peripheral, index)
                } else {
                    Logger.log(Category.INFO, TAG, "peripheral discovered", BleScanLogInfo.getAppSpecMsg(peripheral, systemUtils.getBatteryLevel()))
                    discoveredPeripherals.add(peripheral)
                }
            }
        }
    }

    private fun verifyDuplicatesSingleMode(peripheral: BlePeripheral, lastIndexInList: Int) {
        // Without duplicates allowed, a repeat of an already reported peripheral is ignored in
        // single mode.
        if (!configuration.allowDuplicates)
            return

        // With duplicates allowed, a repeat is reported and appended only when its raw bytes
        // differ from the latest recorded entry for that peripheral.
        if (isLastPayloadChanged(lastIndexInList, peripheral)) {
            Logger.log(Category.INFO, TAG, "peripheral discovered", BleScanLogInfo.getAppSpecMsg(peripheral, systemUtils.getBatteryLevel()))
            discoveredPeripherals.add(peripheral)
            notifyScanResult(ArrayList(listOf(peripheral)))
        }
    }

    private fun verifyDuplicatesGroupMode(peripheral: BlePeripheral, lastIndexInList: Int) {
        // Without duplicates, the old entry is replaced by the newest one at the end of the list.
        // For example, with [A1, B1], a matching A2 at index 0 gives [B1, A2].
        if (!configuration.allowDuplicates)
        //place the latest discovered peripheral to have latest data
            discoveredPeripherals.let {
                it.removeAt(lastIndexInList)
                it.add(peripheral)
            }
        else {
            // With duplicates allowed, every payload change is kept as a separate entry, so the
            // final batch can list the same peripheral several times.
            if (isLastPayloadChanged(lastIndexInList, peripheral)) {
                Logger.log(Category.INFO, TAG, "peripheral discovered", BleScanLogInfo.getAppSpecMsg(peripheral, systemUtils.getBatteryLevel()))
                discoveredPeripherals.add(peripheral)
            }
        }
    }

    /**
     * Compares raw advertisement bytes by content, not by array identity.
     */
    private fun isLastPayloadChanged(lastIndexInList: Int, peripheral: BlePeripheral): Boolean =
            !discoveredPeripherals[lastIndexInList].rawData.contentEquals(peripheral.rawData)


    companion object {
        protected const val TAG = "BleScan"
    }
}
