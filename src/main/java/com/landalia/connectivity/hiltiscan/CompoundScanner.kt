/*
 * Runs a BLE scanner and an NFC scanner behind one start, stop and callback API. Each scanner is
 * wrapped, and both wrappers report to one shared callback that forwards every event to all
 * registered listeners. Start problems are mostly reported as onScanStartFailed events rather than
 * thrown. The BLE wrapper is built once and kept. The NFC wrapper is built only when a dispatch
 * activity is present. It is dropped when NFC reports a stop, or when the observed dispatch
 * activity's lifecycle reaches ON_STOP, so the next start builds a fresh one.
 */
package com.landalia.connectivity.hiltiscan

import androidx.lifecycle.Lifecycle
import com.landalia.connectivity.blescan.model.BleDevice
import com.landalia.connectivity.blescan.model.BleDeviceScanFactoryContract
import com.landalia.connectivity.blescan.model.BleDeviceScannerConfigurationContract
import com.landalia.connectivity.blescan.model.BleDeviceScannerMapperContract
import com.landalia.connectivity.blescan.model.BleScanStopReason
import com.landalia.connectivity.corescan.model.DeviceContract
import com.landalia.connectivity.hiltiscan.model.ble.BleDeviceScannerWrapper
import com.landalia.connectivity.hiltiscan.model.nfc.NfcDeviceScannerWrapper
import com.landalia.connectivity.nfcscan.model.NfcDevice
import com.landalia.connectivity.nfcscan.model.NfcDeviceScanFactoryContract
import com.landalia.connectivity.nfcscan.model.NfcDeviceScannerConfigurationContract
import com.landalia.connectivity.nfcscan.model.NfcDeviceScannerMapperContract
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CompoundScanner <
        BleScannerFactory: BleDeviceScanFactoryContract<BleDeviceT, BleDeviceConfigMapper, BleDeviceConfig>,
        BleDeviceT: BleDevice,
        BleDeviceConfig: BleDeviceScannerConfigurationContract<BleDeviceT>,
        BleDeviceConfigMapper: BleDeviceScannerMapperContract<BleDeviceConfig, BleDeviceT>,
        NfcScannerFactory: NfcDeviceScanFactoryContract<NfcDeviceT, NfcDeviceConfigMapper, NfcDeviceConfig>,
        NfcDeviceT: NfcDevice,
        NfcDeviceConfig: NfcDeviceScannerConfigurationContract<NfcDeviceT>,
        NfcDeviceConfigMapper: NfcDeviceScannerMapperContract<NfcDeviceConfig, NfcDeviceT>
        > constructor(
    private val bleScannerFactory: BleScannerFactory,
    private val bleDefaultConfig: BleDeviceConfig,
    private val nfcScannerFactory: NfcScannerFactory,
    private val nfcDefaultConfig: NfcDeviceConfig
){

    /**
     * Overwritten on each startScan; reading it before the first startScan throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var configuration: CompoundScannerConfiguration<BleDeviceConfig, NfcDeviceConfig>

    /**
     * Null until an NFC start builds it, and set back to null on an NFC stop event or a dispatch
     * activity stop.
     */
    private var nfcDeviceScanner: NfcDeviceScannerWrapper<NfcScannerFactory, NfcDeviceT, NfcDeviceConfigMapper, NfcDeviceConfig>? = null

    /**
     * The one lifecycle currently holding the stop observer, kept so the observer can be moved and
     * a replaced activity detected.
     */
    private var observedLifecycle: Lifecycle? = null

    /**
     * Passed to both wrappers and also called directly for start failures found here, so listeners
     * see one stream for both scanners.
     */
    private val scannerWrapperCallback = object:
        ScannerCallback<CompoundScannerStartFailReason, ScannerStopReason> {
        override fun onScanStarted(scannerType: ScannerType) {
            scannerCallbackSet.forEach {
                it.onScanStarted(scannerType)
            }
        }

        override fun onScanStartFailed(
            scannerType: ScannerType,
            scanFailReason: CompoundScannerStartFailReason
        ) {
            scannerCallbackSet.forEach {
                it.onScanStartFailed(scannerType, scanFailReason)
            }
        }

        override fun onScanStopped(scannerType: ScannerType, reason: ScannerStopReason) {
            scannerCallbackSet.forEach {
                it.onScanStopped(scannerType, reason)
            }

            // Only the NFC wrapper is discarded after a stop; the BLE wrapper is reused for the
            // life of this object.
            when (scannerType) {
                ScannerType.NFC -> nfcDeviceScanner = null
                else -> {}
            }
        }

        override fun onDiscovered(device: List<DeviceContract<*>>) {
            scannerCallbackSet.forEach {
                it.onDiscovered(device)
            }
        }
    }

    private val dispatchActivityLifecycleCallback = object: DispatchActivityLifecycleCallback() {
        override fun onStopped() {
            // If the factory now holds a different activity than the observed one, only the
            // observer moves and NFC keeps scanning. For example, activity A stopping after
            // activity B was set switches observation to B.
            val current = nfcScannerFactory.dispatchActivity?.lifecycle
            if (current != null && current !== observedLifecycle) {
                observeDispatchActivity(current)
                return
            }
            // Clearing the factory's activity makes later NFC starts fail with
            // NFC_DISPATCH_ACTIVITY_NOT_PASSED until a new activity is supplied.
            nfcDeviceScanner?.run {
                if(isScanning()) {
                    stopScan()
                }
            }
            nfcDeviceScanner = null
            nfcScannerFactory.dispatchActivity = null
        }
    }

    /**
     * Built on first use, including a plain isScanning(BLE) query, and never reset.
     */
    private val bleDeviceScanner: BleDeviceScannerWrapper<BleScannerFactory, BleDeviceT, BleDeviceConfigMapper, BleDeviceConfig> by lazy {
        BleDeviceScannerWrapper(
            bleScannerFactory,
            bleDefaultConfig,
            scannerWrapperCallback
        )
    }

    /**
     * A set, so adding the same callback twice still notifies it once per event.
     */
    private val scannerCallbackSet = mutableSetOf<ScannerCallback<CompoundScannerStartFailReason, ScannerStopReason>>()

    /**
     * NFC is started before BLE. A part that is null or has no device types is skipped without any
     * callback.
     */
    internal fun startScan(cfg: CompoundScannerConfiguration<BleDeviceConfig, NfcDeviceConfig>) {
        configuration = cfg

        cfg.nfcDeviceConfiguration?.takeIf { it.deviceTypes.isNotEmpty() }?.let { nfcConfig ->
            startNfcDeviceScanner(nfcConfig)
        }

        cfg.bleDeviceConfiguration?.takeIf { it.deviceTypes.isNotEmpty() }?.let { bleConfig ->
            startBleDeviceScanner(bleConfig)
        }
    }

    /**
     * Each scanner is stopped only if it is running, so calling this while idle does nothing to
     * either wrapper's scan state.
     */
    internal fun stopScan() {
        stopBleDeviceScanner()
        stopNfcDeviceScanner()
    }

    internal fun addCallback(callback: ScannerCallback<CompoundScannerStartFailReason, ScannerStopReason>) {
        scannerCallbackSet.add(callback)
    }

    internal fun removeCallback(callback: ScannerCallback<CompoundScannerStartFailReason, ScannerStopReason>) {
        scannerCallbackSet.remove(callback)
    }

    internal fun isScanning(scannerType: ScannerType):Boolean {
        return when(scannerType) {
            ScannerType.BLE -> bleDeviceScanner.isScanning()
            // With no NFC wrapper, NFC counts as not scanning.
            ScannerType.NFC -> nfcDeviceScanner?.isScanning() ?: false
        }
    }

    private fun startBleDeviceScanner(cfg: BleDeviceConfig) {
        // A running BLE scan is not restarted with the new configuration; the caller gets
        // SCANNER_ALREADY_STARTED instead.
        if(bleDeviceScanner.isScanning()) {
            scannerWrapperCallback.onScanStartFailed(
                ScannerType.BLE,
                CompoundScannerStartFailReason.SCANNER_ALREADY_STARTED
            )
            return
        }

        try {
            bleDeviceScanner.startScan(cfg)
        } catch (ex: IllegalStateException){
            scannerWrapperCallback.onScanStartFailed(
                ScannerType.BLE,
                when(ex.message) {
                    BleScanStopReason.BLUETOOTH_DISABLED.name -> CompoundScannerStartFailReason.BLUETOOTH_DISABLED
                    BleScanStopReason.LOCATION_DISABLED.name -> CompoundScannerStartFailReason.LOCATION_DISABLED
                    BleScanStopReason.LOCATION_PERMISSION_NOT_GRANTED.name -> CompoundScannerStartFailReason.LOCATION_PERMISSION_NOT_GRANTED
                    else -> throw IllegalStateException("Scan start reason not recognized")
                }
            )
        }
    }

    private fun stopBleDeviceScanner() {
        if(bleDeviceScanner.isScanning()) {
            bleDeviceScanner.stopScan()
        }
    }

    private fun initNfcScanner() {

        // Lifecycle observers must be added on the main thread, so registration is posted to Main
        // and runs after the wrapper below is assigned.
        CoroutineScope(Dispatchers.Main).launch {
            observeDispatchActivity(nfcScannerFactory.dispatchActivity!!.lifecycle)
        }

        nfcDeviceScanner = NfcDeviceScannerWrapper(
            nfcScannerFactory,
            nfcDefaultConfig,
            scannerWrapperCallback
        )
    }

    /**
     * Moves the stop observer to [lifecycle], so only the current dispatch activity's stop ends the
     * NFC scan.
     */
    private fun observeDispatchActivity(lifecycle: Lifecycle) {
        observedLifecycle?.removeObserver(dispatchActivityLifecycleCallback)
        observedLifecycle = lifecycle
        lifecycle.addObserver(dispatchActivityLifecycleCallback)
    }

    private fun startNfcDeviceScanner(cfg: NfcDeviceConfig) {
        // Reading the dispatch activity throws when none has been passed yet
        try {
            nfcScannerFactory.dispatchActivity
        } catch (ex: IllegalStateException) {
            scannerWrapperCallback.onScanStartFailed(
                ScannerType.NFC,
                CompoundScannerStartFailReason.NFC_DISPATCH_ACTIVITY_NOT_PASSED
            )
            return
        }

        // The getter may also return null without throwing, which gets the same failure.
        if(nfcScannerFactory.dispatchActivity == null){
            scannerWrapperCallback.onScanStartFailed(
                ScannerType.NFC,
                CompoundScannerStartFailReason.NFC_DISPATCH_ACTIVITY_NOT_PASSED
            )
            return
        }

        // An existing idle wrapper is reused; only a running one counts as a failure.
        if(nfcDeviceScanner == null){
            initNfcScanner()
        } else if (nfcDeviceScanner!!.isScanning()) {
            scannerWrapperCallback.onScanStartFailed(
                ScannerType.NFC,
                CompoundScannerStartFailReason.SCANNER_ALREADY_STARTED
            )
            return
        }

        try {
            nfcDeviceScanner!!.startScan(cfg)
        }catch (ex: UnsupportedOperationException) {
            scannerWrapperCallback.onScanStartFailed(
                ScannerType.NFC,
                CompoundScannerStartFailReason.NFC_NOT_SUPPORTED
            )
        }catch (ex: IllegalStateException) {
            scannerWrapperCallback.onScanStartFailed(
                ScannerType.NFC,
                CompoundScannerStartFailReason.NFC_DISABLED
            )
        }
    }

    private fun stopNfcDeviceScanner() {
        // No wrapper means NFC was never started or has already been dropped.
        nfcDeviceScanner?.let { nfcScanner ->
            if(nfcScanner.isScanning()) {
                nfcScanner.stopScan()
            }
        }
    }

}
