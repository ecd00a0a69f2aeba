/*
 * Adapts one peripheral device scanner to the shared ScannerCallback: at construction it registers
 * a status listener on the scanner, forwards discovered device lists unchanged, and reports start
 * and stop events tagged with its scannerType. The isScanning flag is owned by that listener, set
 * true on onScanStarted and false on onScanStopped, and startScan reads it to refuse a second
 * start. Subclasses supply only mapStopScanReason, which turns the scanner's own stop reason into
 * a ScannerStopReason.
 */
package com.landalia.connectivity.hiltiscan

import com.landalia.connectivity.corescan.PeripheralDeviceScanner
import com.landalia.connectivity.corescan.ScanStopReasonContract
import com.landalia.connectivity.corescan.ScannerStatusCallback
import com.landalia.connectivity.corescan.model.DeviceContract
import com.landalia.connectivity.corescan.model.PeripheralDeviceScanFactoryContract
import com.landalia.connectivity.corescan.model.PeripheralDeviceScannerConfigurationContract
import com.landalia.connectivity.corescan.model.PeripheralDeviceScannerConfigurationMapperContract
import com.landalia.connectivity.corescan.peripheral.PeripheralContract
import com.landalia.connectivity.corescan.peripheral.PeripheralScannerConfigurationContract
import com.landalia.connectivity.corescan.peripheral.PeripheralScannerContract

abstract class PeripheralDeviceScannerWrapper<
        PeripheralScannerT : PeripheralDeviceScanner<Factory, Scanner, Peripheral, ScanStopReason, Config, Device, DeviceConfig, Mapper>,
        Factory : PeripheralDeviceScanFactoryContract<Scanner, Peripheral, Device, Mapper>,
        Scanner : PeripheralScannerContract<Peripheral, ScanStopReason, Config>,
        Peripheral : PeripheralContract<*, *>,
        ScanStopReason : ScanStopReasonContract,
        Config : PeripheralScannerConfigurationContract,
        Device : DeviceContract<Peripheral>,
        DeviceConfig : PeripheralDeviceScannerConfigurationContract<out Device>,
        Mapper : PeripheralDeviceScannerConfigurationMapperContract<DeviceConfig, Config>
        >
    (private val peripheralDeviceScanner: PeripheralScannerT, private val scannerType: ScannerType,
     private val scannerCallback: ScannerCallback<CompoundScannerStartFailReason, ScannerStopReason>
) {

    /**
     * Stop reasons pass through mapStopScanReason first, so scannerCallback only ever sees
     * ScannerStopReason values.
     */
    private val statusCallback: ScannerStatusCallback<Device, ScanStopReason> =
        object : ScannerStatusCallback<Device, ScanStopReason> {

            override fun onDiscovered(device: List<Device>) {
                scannerCallback.onDiscovered(device)
            }

            override fun onScanStarted() {
                isScanning = true
                scannerCallback.onScanStarted(scannerType)
            }

            override fun onScanStopped(reason: ScanStopReason) {
                isScanning = false
                val scannerStopReason = mapStopScanReason(reason)
                scannerCallback.onScanStopped(scannerType, scannerStopReason)
            }

        }

    private var isScanning = false

    /**
     * Runs after statusCallback and isScanning are initialized, so both exist before any scanner
     * event can reach the listener.
     */
    init {
        peripheralDeviceScanner.addCallback(statusCallback)
    }

    internal fun startScan(cfg: DeviceConfig) {
        // The flag changes only when the scanner reports back, so it stays false between this call
        // and the scanner's onScanStarted.
        when (isScanning) {

            true -> scannerCallback.onScanStartFailed(scannerType, CompoundScannerStartFailReason.SCANNER_ALREADY_STARTED)

            false -> {
                // The configuration is assigned before starting so the scan uses cfg; a refused
                // start leaves the current configuration untouched.
                peripheralDeviceScanner.configuration = cfg
                peripheralDeviceScanner.startScan()
            }
        }
    }

    /**
     * Does not clear isScanning itself; the flag drops once the scanner reports onScanStopped.
     */
    internal fun stopScan() {
        peripheralDeviceScanner.stopScan()
    }

    internal fun isScanning() : Boolean {
        return this.isScanning
    }

    internal abstract fun mapStopScanReason(reason: ScanStopReason) : ScannerStopReason

}
