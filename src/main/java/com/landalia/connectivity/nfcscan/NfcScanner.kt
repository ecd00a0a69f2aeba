/*
 * Runs an NFC reader-mode scan on behalf of the dispatch activity and reports its progress to the
 * registered callbacks. startScan checks that NFC is supported and enabled, then turns on reader
 * mode for NFC-A, B, F and V, announces the start, and listens for NFC being switched off. Unless
 * the duration equals INFINITE_SCAN_DURATION, it also arms a timeout timer. Each tag that yields
 * an Ndef becomes an NfcPeripheral, which is stored and delivered to the callbacks as a one-item
 * list. User stop, timeout and NFC disabling all end the scan through stopScanAndNotify, and every
 * callback is posted through the handler.
 */
package com.landalia.connectivity.nfcscan

import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.core.utils.NfcAvailabilityListener
import com.landalia.connectivity.core.utils.SystemUtils
import com.landalia.connectivity.corescan.ScannerConfigurationContract.Companion.INFINITE_SCAN_DURATION
import com.landalia.connectivity.corescan.ScannerStatusCallback
import com.landalia.connectivity.nfcscan.model.NdefProvider
import com.landalia.connectivity.nfcscan.model.NdefProviderContract
import com.landalia.connectivity.nfcscan.model.NfcPeripheral
import com.landalia.connectivity.nfcscan.model.NfcScanStopReason
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class NfcScanner : NfcScannerContract {

    /**
     * Emptied at the start of every startScan and appended once per NDEF tag, so it holds only the
     * tags of the current or last scan.
     */
    private val discoveredPeripherals: ArrayList<NfcPeripheral> = arrayListOf()
    private var scannerTimer: Timer? = null
    /**
     * Set at the start of startScanAndNotify and cleared only in stopScanAndNotify. It blocks a
     * second start, a configuration change during a scan, and a second stop.
     */
    private var scanStarted: Boolean = false

    private val scannerCallbackSet:
            MutableSet<ScannerStatusCallback<NfcPeripheral, NfcScanStopReason>> = mutableSetOf()

    /**
     * The main constructor assigns this only when NFC is supported. startScan fails its check()
     * before any access, and stopScanAndNotify touches it only while scanStarted is true, so the
     * uninitialised case is never read.
     */
    private lateinit var nfcAdapter: NfcAdapter

    internal val handler: Handler

    private val dispatchActivity: AppCompatActivity

    private val timerProvider: TimerProviderContract

    private val systemUtils: SystemUtils

    private val ndefProvider: NdefProviderContract

    private val flags: Int =
        NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or NfcAdapter.FLAG_READER_NFC_F or NfcAdapter.FLAG_READER_NFC_V

    private val nfcReaderCallback: NfcAdapter.ReaderCallback = object : NfcAdapter.ReaderCallback {
        override fun onTagDiscovered(tag: Tag?) {
            // Null tags are dropped. processScanResult runs on the adapter's callback thread, not
            // necessarily on the handler's thread.
            tag?.run { processScanResult(this) }
        }
    }

    private val nfcAvailabilityListener: NfcAvailabilityListener =
        object : NfcAvailabilityListener {
            override fun onNfcDisabled() {
                // If no scan is running, stopScanAndNotify only logs an error, so this listener
                // has no effect between scans.
                stopScanAndNotify(NfcScanStopReason.NFC_DISABLED)
            }

            override fun onNfcEnabled() { /* Not handled here */
            }
        }

    /**
     * Changes made while scanning are logged and discarded. The timeout therefore uses the value
     * that was set before startScan.
     */
    override var configuration: NfcScannerConfiguration = NfcScannerConfiguration.builder().build()
        set(cfg) {
            if (scanStarted) {
                Logger.log(
                    Category.ERROR,
                    NfcScanLogInfo.TAG,
                    "ignore apply configurations, scanning already started"
                )
                return
            }

            Logger.log(
                Category.INFO,
                NfcScanLogInfo.TAG,
                "message: set configurations, ${NfcScanLogInfo.getNfcScanSettingsLogMsg(cfg)}"
            )

            field = cfg
        }

    constructor(dispatchActivity: AppCompatActivity) {
        this.dispatchActivity = dispatchActivity
        this.timerProvider = TimerProvider()
        // Handler() binds to the constructing thread's looper, which is prepared here if missing.
        // All callbacks are then delivered on that thread.
        if (Looper.myLooper() == null) Looper.prepare()
        handler = Handler()
        val context = dispatchActivity.applicationContext
        systemUtils = SystemUtils(context)
        ndefProvider = NdefProvider()
        if (systemUtils.isNfcSupported()) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(dispatchActivity.applicationContext)
        }
    }

    /**
     * Constructor used for testing
     *
     * @param dispatchActivity the dispatch activity passed from a constructor
     */
    @VisibleForTesting
    constructor(
        dispatchActivity: AppCompatActivity,
        nfcAdapter: NfcAdapter,
        timerProvider: TimerProviderContract,
        systemUtils: SystemUtils,
        ndefProvider: NdefProviderContract = NdefProvider()
    ) {
        this.dispatchActivity = dispatchActivity
        this.nfcAdapter = nfcAdapter
        this.timerProvider = timerProvider
        this.systemUtils = systemUtils
        this.ndefProvider = ndefProvider
        if (Looper.myLooper() == null) Looper.prepare()
        handler = Handler()
    }

    override fun startScan() {
        if (scanStarted) {
            Logger.log(
                Category.ERROR,
                NfcScanLogInfo.TAG,
                "scan start invoked when scan was already started"
            )
            return
        }

        // This runs before checkPreconditions because on an unsupported device nfcAdapter was
        // never assigned, and reading it would throw UninitializedPropertyAccessException.
        check(systemUtils.isNfcSupported()) { "NFC feature not supported" }

        Logger.log(
            Category.INFO,
            NfcScanLogInfo.TAG,
            "message: scan started with configurations, ${
                NfcScanLogInfo.getNfcScanSettingsLogMsg(
                    configuration
                )
            }"
        )

        // Clearing happens before the enabled check, so a start that fails still empties the
        // previous results.
        discoveredPeripherals.clear()

        // Throws IllegalStateException with message "NFC_DISABLED" when the adapter is off.
        // scanStarted is still false at that point, so nothing needs to be undone.
        checkPreconditions()

        startScanAndNotify()
    }

    override fun stopScan() {
        Logger.log(Category.INFO, NfcScanLogInfo.TAG, "scan stop invoked")
        stopScanAndNotify(NfcScanStopReason.USER_STOPPED)
    }

    override fun addCallback(callback: ScannerStatusCallback<NfcPeripheral, NfcScanStopReason>) {
        Logger.log(Category.INFO, NfcScanLogInfo.TAG, "set scan callback invoked")
        scannerCallbackSet.add(callback)
    }

    override fun removeCallback(callback: ScannerStatusCallback<NfcPeripheral, NfcScanStopReason>) {
        Logger.log(Category.INFO, NfcScanLogInfo.TAG, "remove scan callback invoked")
        scannerCallbackSet.remove(callback)
    }

    private fun checkPreconditions() {
        if (!nfcAdapter.isEnabled) {
            val errorReason = NfcScanStopReason.NFC_DISABLED.name
            Logger.log(Category.ERROR, NfcScanLogInfo.TAG, "scan start failed: $errorReason")
            throw IllegalStateException(errorReason)
        }
    }

    private fun startScanAndNotify() {
        // Set before the timer is scheduled, because scheduleTimeoutTimer arms it only while
        // scanStarted is true.
        scanStarted = true
        nfcAdapter.enableReaderMode(dispatchActivity, nfcReaderCallback, flags, Bundle.EMPTY)
        notifyScanStarted()
        systemUtils.addNfcAvailabilityListener(nfcAvailabilityListener)
        scheduleTimeoutTimer()
    }

    private fun scheduleTimeoutTimer() {
        Logger.log(Category.INFO, NfcScanLogInfo.TAG, "scan timer started")
        // -1 marks an infinite scan duration, so no timeout is scheduled
        if (configuration.durationInSeconds != INFINITE_SCAN_DURATION && scanStarted) {
            // Example: a durationInSeconds of 30 schedules the task to run once after 30000 ms.
            scannerTimer = timerProvider.provideTimer()
            scannerTimer?.run {
                schedule(
                    object : TimerTask() {
                        override fun run() {
                            // TimerTask runs on the Timer's own thread. Posting moves the stop
                            // onto the handler thread, alongside the other state changes and
                            // notifications.
                            handler.post {
                                Logger.log(
                                    Category.INFO,
                                    NfcScanLogInfo.TAG,
                                    "scan timer finished "
                                )
                                stopScanAndNotify(NfcScanStopReason.TIMEOUT)
                            }
                        }
                    },
                    TimeUnit.SECONDS.toMillis(configuration.durationInSeconds.toLong())
                )
            }
        }
    }

    @VisibleForTesting
    internal fun stopScanAndNotify(reason: NfcScanStopReason) {
        // This guard makes stopping idempotent. For example, a timeout that fires after a user
        // stop only logs "scan stop invoked when scan was not started" and sends no second
        // onScanStopped.
        if (scanStarted) {
            Logger.log(
                /* category= */ if (reason.isError) Category.ERROR else Category.INFO,
                /* tag= */ NfcScanLogInfo.TAG,
                /* message= */ "message: scan stopped, reason: ${reason.name}"
            )
            scanStarted = false

            nfcAdapter.disableReaderMode(dispatchActivity)
            systemUtils.removeNfcAvailabilityListener(nfcAvailabilityListener)
            // Cancelling prevents a pending timeout from issuing another stop. The field is not
            // cleared, and the next start replaces it.
            scannerTimer?.cancel()

            notifyScanStopped(reason)
        } else {
            Logger.log(
                Category.ERROR,
                NfcScanLogInfo.TAG,
                "scan stop invoked when scan was not started"
            )
        }
    }

    private fun notifyScanStopped(reason: NfcScanStopReason) {
        // Because delivery is posted, callbacks run after the current call returns. They iterate
        // over the set as it stands at that moment, so callbacks added or removed in between are
        // respected.
        handler.post { scannerCallbackSet.forEach { it.onScanStopped(reason) } }
    }

    @VisibleForTesting
    internal fun notifyScanResult(list: ArrayList<NfcPeripheral>) {
        handler.post { scannerCallbackSet.forEach { it.onDiscovered(list) } }
    }

    private fun notifyScanStarted() {
        handler.post { scannerCallbackSet.forEach { it.onScanStarted() } }
    }

    /**
     * Method convert the data from the Ndef adapter to the corresponding PeripheralModel
     * object
     *
     * @param tag the android ndef tag
     */
    @VisibleForTesting
    internal fun processScanResult(tag: Tag): Unit = ndefProvider.getNdef(tag)?.run {
        // The peripheral is built only when ndefProvider returns an Ndef for the tag. Otherwise
        // the elvis branch logs at debug level and the tag is ignored.
        NfcPeripheral(
            tag = tag,
            ndef = this,
            availabilityUtil = systemUtils,
            discoveryTimestamp = System.currentTimeMillis(),
        ).let { nfcPeripheral: NfcPeripheral ->
            Logger.log(
                Category.INFO,
                NfcScanLogInfo.TAG,
                "peripheral discovered" +
                        " rawData: ${NfcScanLogInfo.getNfcPayloadString(nfcPeripheral.rawData)}",
                NfcScanLogInfo.getAppSpecMsg(
                    nfcPeripheral.id,
                    systemUtils.getBatteryLevel()
                )
            )
            // This method has no scanStarted check, so a tag reported by the adapter is stored
            // whether or not the scan is marked as running.
            discoveredPeripherals.add(nfcPeripheral)
            // notifyScanResult posts again, so the result reaches callbacks after two handler
            // passes. Each call carries only this peripheral, not the accumulated list.
            handler.post {
                notifyScanResult(arrayListOf(nfcPeripheral))
            }
            // Returning Unit keeps the run block non-null. The elvis log therefore fires only when
            // getNdef returns null.
            Unit
        }
    } ?: Logger.log(
        Category.DEBUG,
        NfcScanLogInfo.TAG,
        "discovered tag is not Ndef"
    )
}
