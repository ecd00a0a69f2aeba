/*
 * Wraps a CompoundScanner that runs BLE and NFC scans behind one start and stop entry point, and
 * passes its events on to any number of registered listeners. Construction builds the BLE and NFC
 * factories, wires a private callback into the compound scanner, and parses the HiDaMo dictionary
 * through HridRepo, throwing if the dictionary is empty or malformed. startScan and stopScan move
 * onto a worker scope. There, startScan refuses to start while either scanner already runs, then
 * turns the public configuration into one configuration per scanner. Events from the compound
 * scanner are translated where needed and re-posted to a UI scope, where each listener in a
 * snapshot of the callback set is called in registration order.
 */
package com.landalia.connectivity.hiltiscan

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Process

import androidx.annotation.VisibleForTesting

import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.corescan.model.DeviceContract
import com.landalia.connectivity.encoding.parsing.storage.HridRepo
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleConfiguration
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleDevice
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleDeviceScannerFactory
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleScannerConfiguration
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleScannerConfigurationMapper
import com.landalia.connectivity.hiltiscan.model.nfc.LandaliaNfcConfiguration
import com.landalia.connectivity.hiltiscan.model.nfc.LandaliaNfcDevice
import com.landalia.connectivity.hiltiscan.model.nfc.LandaliaNfcDeviceScannerFactory
import com.landalia.connectivity.hiltiscan.model.nfc.LandaliaNfcScannerConfiguration
import com.landalia.connectivity.hiltiscan.model.nfc.LandaliaNfcScannerConfigurationMapper

import java.io.IOException
import java.io.InputStream
import java.util.LinkedHashSet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.android.asCoroutineDispatcher

import org.xmlpull.v1.XmlPullParserException

class LandaliaScanner {

    /**
     * Listeners for public scanner events, guarded by the set's own monitor rather than by this.
     * Because it is a LinkedHashSet, listeners are notified in the order they were added, and
     * adding the same callback a second time has no effect.
     */
    internal val scannerCallbackSet: LinkedHashSet<ScannerCallback<ScanStartFailReason, ScannerStopReason>> = LinkedHashSet()

    /**
     * The single bridge from the compound scanner to the listeners. Start, stop and discovery
     * events pass through unchanged, while a compound start-fail reason is logged and mapped with
     * ScanStartFailReason.fromCompound first. Each handler only posts work to uiScope, so it
     * returns to the compound scanner without running any listener code.
     */
    private val compoundScannerCallback = object : ScannerCallback<CompoundScannerStartFailReason, ScannerStopReason> {
        override fun onScanStarted(scannerType: ScannerType) {
            notifyScanStarted(scannerType)
        }

        override fun onScanStartFailed(scannerType: ScannerType, scanFailReason: CompoundScannerStartFailReason) {
            Logger.log(Category.ERROR, TAG, "$scannerType scan start failed: $scanFailReason")
            notifyScanStartFailed(scannerType, ScanStartFailReason.fromCompound(scanFailReason))
        }

        override fun onScanStopped(scannerType: ScannerType, reason: ScannerStopReason) = notifyScanStop(scannerType, reason)

        override fun onDiscovered(device: List<DeviceContract<*>>) = notifyDiscovered(device)
    }

    private val applicationContext: Context
    private val nfcScannerFactory: LandaliaNfcDeviceScannerFactory
    /**
     * Owns both scanners; this class starts, stops and queries it, and receives its events through
     * compoundScannerCallback.
     */
    private val compoundScanner: CompoundScanner<LandaliaBleDeviceScannerFactory,
        LandaliaBleDevice, LandaliaBleScannerConfiguration, LandaliaBleScannerConfigurationMapper,
        LandaliaNfcDeviceScannerFactory,
        LandaliaNfcDevice, LandaliaNfcScannerConfiguration, LandaliaNfcScannerConfigurationMapper>
    /**
     * Runs the bodies of startScan and stopScan. In the public constructor it is backed by one
     * handler thread, so those requests execute one at a time in call order.
     */
    private val workerScope: CoroutineScope
    /**
     * Listener notifications run here; in the public constructor this is Dispatchers.Main, so
     * callbacks arrive on the main thread.
     */
    private val uiScope: CoroutineScope

    constructor(context: Context, libStream: InputStream) {
        // Only the application context is kept, so the scanner does not keep a caller's Activity
        // alive.
        applicationContext = context.applicationContext
        Logger.init(applicationContext)

        val bleScannerFactory = LandaliaBleDeviceScannerFactory(applicationContext)

        // Kept as a field because createNfcScannerConfiguration writes its dispatchActivity. The
        // same instance is handed to CompoundScanner below, so the compound scanner holds the
        // factory that receives that setting.
        nfcScannerFactory = LandaliaNfcDeviceScannerFactory()

        // Starts with default BLE and NFC configurations; the configurations actually used are
        // built on each call in createCompoundScannerConfiguration.
        compoundScanner = CompoundScanner(
            bleScannerFactory,
            LandaliaBleScannerConfiguration.builder().build(),
            nfcScannerFactory,
            LandaliaNfcScannerConfiguration.builder().build()
        )

        // Create a worker handler to maintain sequential data arrival to Landalia scanner
        val handlerThread = HandlerThread(this.javaClass.simpleName, Process.THREAD_PRIORITY_FOREGROUND)
        handlerThread.start()
        // The looper exists only once the thread has been started, which is why start() must come
        // first.
        workerScope = CoroutineScope(Handler(handlerThread.looper).asCoroutineDispatcher())
        uiScope = CoroutineScope(Dispatchers.Main)
        compoundScanner.addCallback(compoundScannerCallback)
        // The HiDaMo library is parsed before the constructor returns, so a dictionary that fails
        // to load throws to the caller and no scan can run without it.
        tryLoadHiDaMoLib(libStream)
    }

    /**
     * Injection point for tests. The Unconfined defaults run launched blocks immediately on the
     * calling thread until their first suspension, so scan requests and notifications happen
     * synchronously. The default NFC factory is a new instance, separate from any factory the
     * supplied compound scanner uses.
     */
    @VisibleForTesting
    internal constructor(
        applicationContext: Context,
        libStream: InputStream,
        compoundScanner: CompoundScanner<LandaliaBleDeviceScannerFactory,
            LandaliaBleDevice, LandaliaBleScannerConfiguration, LandaliaBleScannerConfigurationMapper,
            LandaliaNfcDeviceScannerFactory,
            LandaliaNfcDevice, LandaliaNfcScannerConfiguration, LandaliaNfcScannerConfigurationMapper>,
        nfcDeviceScannerFactory: LandaliaNfcDeviceScannerFactory = LandaliaNfcDeviceScannerFactory(),
        scope: CoroutineScope = CoroutineScope(Dispatchers.Unconfined),
        uiScope: CoroutineScope = CoroutineScope(Dispatchers.Unconfined)
    ) {
        this.applicationContext = applicationContext
        Logger.init(applicationContext)
        this.compoundScanner = compoundScanner
        this.nfcScannerFactory = nfcDeviceScannerFactory
        this.workerScope = scope
        this.uiScope = uiScope
        compoundScanner.addCallback(compoundScannerCallback)
        tryLoadHiDaMoLib(libStream)
    }

    companion object {
        const val TAG = "LandaliaScan"
    }

    /**
     * Starts scanning for LANDALIA ble and nfc devices.
     *
     */
    fun startScan(configuration: LandaliaScannerConfiguration) {
        workerScope.launch {
            // Both checks run before the early return, so each busy scanner gets its own
            // SCANNER_ALREADY_STARTED. With NFC busy and BLE idle, one failure is sent for NFC;
            // with both busy, two are sent. In either case nothing is started.
            val isNfcScannerRunning = checkAndNotifyIfScanning(ScannerType.NFC)
            val isBleScannerRunning = checkAndNotifyIfScanning(ScannerType.BLE)
            if (isNfcScannerRunning || isBleScannerRunning) {
                return@launch
            }
            Logger.log(Category.INFO, TAG, "message: scan invoked with configurations, $configuration")
            // The check and the start run in the same worker coroutine, so a second startScan
            // queued behind this one is checked only after this start call has returned.
            val config = createCompoundScannerConfiguration(configuration)
            compoundScanner.startScan(config)
        }
    }

    /**
     * Stops the current scan
     */
    fun stopScan() {
        workerScope.launch {
            Logger.log(Category.INFO, TAG, "stop scan")
            compoundScanner.stopScan()
        }
    }

    /**
     * Checks if the [ScannerType] specified is currently being scanned
     *
     * @param scannerType A [ScannerType] to check
     * @return true if is scanning of the specified [ScannerType], false otherwise
     */
    fun isScanning(scannerType: ScannerType): Boolean {
        // Reads the state on the caller's thread rather than through workerScope, so a startScan
        // or stopScan still queued there is not yet reflected.
        synchronized(this) {
            val isScanning = compoundScanner.isScanning(scannerType)
            Logger.log(Category.INFO, TAG, "is ${scannerType.name} scanning: $isScanning")
            return isScanning
        }
    }

    /**
     * Adds a [ScannerCallback] callback to listen for scanner callbacks. The callback can be removed by using [removeCallback]
     *
     * @param callback Scanner callback to add
     */
    fun addCallback(callback: ScannerCallback<ScanStartFailReason, ScannerStopReason>) {
        synchronized(scannerCallbackSet) { scannerCallbackSet.add(callback) }
    }

    /**
     * Removes a [ScannerCallback] callback added by using [addCallback]
     *
     * @param callback Scanner callback to remove
     */
    fun removeCallback(callback: ScannerCallback<ScanStartFailReason, ScannerStopReason>) {
        synchronized(scannerCallbackSet) { scannerCallbackSet.remove(callback) }
    }

    /**
     * A copy taken under the set's lock, so listeners may add or remove callbacks while they are
     * notified.
     */
    private fun callbackSnapshot() = synchronized(scannerCallbackSet) { scannerCallbackSet.toList() }

    /**
     * Returns true after posting a failure when the given scanner is already running, which lets
     * startScan abort.
     */
    private fun checkAndNotifyIfScanning(scannerType: ScannerType): Boolean {
        if (compoundScanner.isScanning(scannerType)) {
            Logger.log(Category.ERROR, TAG, "$scannerType scan start invoked when scan was already started")
            notifyScanStartFailed(scannerType, ScanStartFailReason.SCANNER_ALREADY_STARTED)
            return true
        }
        return false
    }

    /**
     * Copies each BLE option from the public configuration and adds the shared duration, which the
     * caller takes from durationInSeconds.
     */
    private fun createBleScannerConfiguration(
        duration: Int,
        bleConfiguration: LandaliaBleConfiguration
    ): LandaliaBleScannerConfiguration {
        return LandaliaBleScannerConfiguration.builder()
            .setDuration(duration)
            .setScanResultMode(bleConfiguration.scanResultMode)
            .setDeviceTypes(bleConfiguration.deviceTypes)
            .setMinRssi(bleConfiguration.minRssi)
            .setAllowDuplicates(bleConfiguration.allowDuplicates)
            .build()
    }

    private fun createNfcScannerConfiguration(
        duration: Int,
        nfcConfiguration: LandaliaNfcConfiguration
    ): LandaliaNfcScannerConfiguration {
        // A null dispatchActivity leaves whatever the factory already holds, so an activity set by
        // an earlier scan stays in place.
        nfcConfiguration.dispatchActivity?.let {
            nfcScannerFactory.dispatchActivity = it
        }
        return LandaliaNfcScannerConfiguration.builder()
            .setDuration(duration)
            .setDeviceTypes(nfcConfiguration.deviceTypes)
            .build()
    }

    /**
     * Each technology is configured only when its public configuration is non-null; a missing one
     * is never set on the builder. Both share configuration.durationInSeconds, so a request of 30
     * gives both BLE and NFC a duration of 30.
     */
    private fun createCompoundScannerConfiguration(
        configuration: LandaliaScannerConfiguration
    ): CompoundScannerConfiguration<LandaliaBleScannerConfiguration, LandaliaNfcScannerConfiguration> {
        val compoundConfig = CompoundScannerConfiguration.builder<LandaliaBleScannerConfiguration, LandaliaNfcScannerConfiguration>()
        configuration.nfcScannerConfiguration?.let {
            compoundConfig.setNfcConfiguration(
                createNfcScannerConfiguration(
                    configuration.durationInSeconds,
                    it
                )
            )
        }
        configuration.bleScannerConfiguration?.let {
            compoundConfig.setBleConfiguration(
                createBleScannerConfiguration(
                    configuration.durationInSeconds,
                    it
                )
            )
        }
        return compoundConfig.build()
    }

    /**
     * Listeners are called on uiScope, not on the thread the compound scanner reported from.
     */
    private fun notifyScanStarted(scannerType: ScannerType) {
        uiScope.launch {
            callbackSnapshot().forEach { callback ->
                callback.onScanStarted(scannerType)
            }
        }
    }

    private fun notifyScanStartFailed(scannerType: ScannerType, reason: ScanStartFailReason) {
        uiScope.launch {
            callbackSnapshot().forEach { callback ->
                callback.onScanStartFailed(scannerType, reason)
            }
        }
    }

    /**
     * Stop reasons flagged isError are logged at ERROR level and all others at INFO, before every
     * listener is told.
     */
    private fun notifyScanStop(scannerType: ScannerType, reason: ScannerStopReason) {
        uiScope.launch {
            Logger.log(
                if (reason.isError) Category.ERROR else Category.INFO,
                TAG,
                "message: $scannerType scan stopped, reason: ${reason.name}"
            )

            callbackSnapshot().forEach { callback ->
                callback.onScanStopped(scannerType, reason)
            }
        }
    }

    /**
     * One posted task delivers the whole batch to each listener in turn.
     */
    private fun notifyDiscovered(device: List<DeviceContract<*>>) {
        uiScope.launch {
            callbackSnapshot().forEach { callback ->
                callback.onDiscovered(device)
            }
        }
    }

    /**
     * Parses the stream into HridRepo and treats three outcomes as fatal. An empty repository and
     * an IOException both surface as EmptyHridRepoException. An XML parsing error or a
     * HridRepoException surfaces as InvalidHridRepoException carrying the caught exception's
     * message.
     */
    private fun tryLoadHiDaMoLib(inputStream: InputStream): Boolean {
        return try {
            HridRepo.parse(inputStream)
            if (HridRepo.isEmpty()) {
                notifyEmptyHridRepo()
                false
            } else {
                true
            }
        } catch (exEmptyHridRepo: IOException) {
            notifyEmptyHridRepo()
            false
        } catch (exInvalidHridRepo: XmlPullParserException) {
            notifyInvalidHridRepo(exInvalidHridRepo.message)
            false
        } catch (exInvalidHridRepo: HridRepo.HridRepoException) {
            notifyInvalidHridRepo(exInvalidHridRepo.message)
            false
        }
    }

    private fun notifyEmptyHridRepo() {
        // Thrown on the constructor's thread, so it reaches the constructor's caller.
        throw EmptyHridRepoException()
    }

    private fun notifyInvalidHridRepo(message: String?) {
        // The message is passed on unchanged and may be null when the caught exception had none.
        throw InvalidHridRepoException(message)
    }
}
