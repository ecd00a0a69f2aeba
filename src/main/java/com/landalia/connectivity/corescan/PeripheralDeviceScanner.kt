/*
 * Wraps a lower-level peripheral scanner from the factory and turns its raw peripherals into typed
 * devices. The constructor registers an internal callback on that scanner. Each discovery batch
 * then goes through parsers built from configuration.deviceTypes, and the parsed devices are
 * relayed to this class's own listeners. startScan maps the current configuration with the
 * factory's mapper before starting. The scanStarted flag blocks configuration changes and double
 * starts, and only the peripheral scanner's stop callback clears it.
 */
package com.landalia.connectivity.corescan

import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.corescan.model.DeviceContract
import com.landalia.connectivity.corescan.model.DeviceParserContract
import com.landalia.connectivity.corescan.model.PeripheralDeviceScanFactoryContract
import com.landalia.connectivity.corescan.model.PeripheralDeviceScannerConfigurationContract
import com.landalia.connectivity.corescan.model.PeripheralDeviceScannerConfigurationMapperContract
import com.landalia.connectivity.corescan.peripheral.PeripheralContract
import com.landalia.connectivity.corescan.peripheral.PeripheralScannerConfigurationContract
import com.landalia.connectivity.corescan.peripheral.PeripheralScannerContract

open class PeripheralDeviceScanner<
        Factory : PeripheralDeviceScanFactoryContract<Scanner, Peripheral, Device, Mapper>,
        Scanner : PeripheralScannerContract<Peripheral, ScanStopReason, Config>,
        Peripheral : PeripheralContract<*, *>,
        ScanStopReason : ScanStopReasonContract,
        Config : PeripheralScannerConfigurationContract,
        Device : DeviceContract<Peripheral>,
        DeviceConfig : PeripheralDeviceScannerConfigurationContract<out Device>,
        Mapper : PeripheralDeviceScannerConfigurationMapperContract<DeviceConfig, Config>>(
    private val factory: Factory,
    defaultConfiguration: DeviceConfig
) :
    ScannerContract<Device, ScanStopReason, DeviceConfig> {

    companion object {
        private const val TAG = "DeviceScanner"
    }

    private val peripheralScanner: Scanner
    private val deviceScannerCallbackSet = mutableSetOf<ScannerStatusCallback<Device, ScanStopReason>>()
    /**
     * Set after the peripheral scanner starts and cleared only in onScanStopped, so calling
     * startScan right after stopScan is rejected until the stop callback arrives.
     */
    private var scanStarted: Boolean = false
    /**
     * Built lazily on first use, either when the configuration is set or when the first batch is
     * discovered; the configuration setter refills this same list rather than replacing it.
     */
    private val parsers: ArrayList<DeviceParserContract<Peripheral, out Device>> by lazy {
        createParsers()
    }

    private val scannerCallback =
        object : ScannerStatusCallback<Peripheral, ScanStopReason> {
            override fun onScanStarted() {
                notifyScanStarted()
            }

            // The flag is cleared before listeners hear about the stop, so a listener reacting to
            // the stop can start a new scan or change the configuration.
            override fun onScanStopped(reason: ScanStopReason) {
                stopPeripheralScanner()
                notifyScanStopped(reason)
            }

            override fun onDiscovered(device: List<Peripheral>) {
                tryParseDevices(device)
            }
        }

    /**
     * A new configuration is applied only while idle; applying it rebuilds the parsers so that
     * parsing follows the new deviceTypes.
     */
    override var configuration: DeviceConfig = defaultConfiguration
        set(cfg) {
            if (scanStarted) {
                Logger.log(Category.INFO, TAG, "ignore apply configurations, scanning already started")
            } else {
                Logger.log(Category.INFO, TAG, "apply configurations")
                field = cfg
                parsers.clear()
                parsers.addAll(createParsers())
            }
        }


    init {
        peripheralScanner = factory.createScanner()
        peripheralScanner.addCallback(scannerCallback)
    }

    override fun startScan() {
        if (scanStarted) {
            Logger.log(Category.ERROR, TAG, "scan start invoked when scan was already started")
            return
        }
        // Mapping again on every start sends the latest device-level configuration down to the
        // peripheral scanner.
        peripheralScanner.configuration = factory.createMapper().map(configuration)
        peripheralScanner.startScan()
        scanStarted = true
    }

    override fun stopScan() {
        // Stopping while idle does nothing; while scanning, scanStarted stays true until the
        // peripheral scanner reports the stop.
        if (scanStarted) {
            peripheralScanner.stopScan()
        }
    }

    private fun stopPeripheralScanner() {
        scanStarted = false
    }

    override fun addCallback(callback: ScannerStatusCallback<Device, ScanStopReason>) {
        deviceScannerCallbackSet.add(callback)
    }

    override fun removeCallback(callback: ScannerStatusCallback<Device, ScanStopReason>) {
        deviceScannerCallbackSet.remove(callback)
    }

    private fun notifyScanStarted() {
        deviceScannerCallbackSet.forEach { it.onScanStarted() }
    }

    private fun notifyScanStopped(reason: ScanStopReason) {
        // Iterates over a copy because listeners such as ScanTask remove themselves inside
        // onScanStopped, and changing the live set during forEach would throw.
        deviceScannerCallbackSet.toList().forEach { it.onScanStopped(reason) }
    }

    /**
     * Example: with parsers [A, B] and peripherals [p1, p2, p3], where A parses p1, B parses p2
     * and neither parses p3, listeners receive [d1, d2] in peripheral order; a batch with no
     * matches is not reported.
     */
    private fun tryParseDevices(peripheralList: List<Peripheral>) {
        val tempDeviceList = ArrayList<Device>()

        peripheralList.forEach { peripheral ->
            // the first parser that recognizes the peripheral wins
            for (parser in parsers) {
                val parsedDevice = parser.parse(peripheral)
                if (parsedDevice != null) {
                    tempDeviceList.add(parsedDevice)
                    break
                }
            }
        }

        if (tempDeviceList.isNotEmpty()) {
            notifyDeviceDiscovered(tempDeviceList)
        }
    }

    private fun notifyDeviceDiscovered(deviceList: List<Device>) {
        deviceScannerCallbackSet.forEach { it.onDiscovered(deviceList) }
    }

    /**
     * Adds one parser for each deviceTypes entry the factory can handle, skipping null results, so
     * the order of deviceTypes sets parser priority.
     */
    private fun createParsers(): ArrayList<DeviceParserContract<Peripheral, out Device>> {
        return arrayListOf<DeviceParserContract<Peripheral, out Device>>().apply {
            configuration.deviceTypes.forEach {
                factory.createParser(it)?.let { parser ->
                    add(parser)
                }
            }
        }
    }
}
