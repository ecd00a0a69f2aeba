/*
 * Robolectric tests of the BLE scan stack against the shadow Bluetooth LE scanner. A
 * BleDeviceScanner is built from TagFactory, which hands back a prepared BleScanner, turns each
 * peripheral into a TestBleDevice and maps TagConfig through TagMapper into a
 * BleScannerConfiguration, while Recorder collects what is reported. The scanner's timer is the
 * shared ManualTimer, so the tests end a timed scan by firing it, and idle drains the main looper
 * so posted results and stop reasons are seen before assertions. The other tests call the
 * BleScanner, the filter validator and the configuration builder directly.
 */
package com.landalia.connectivity.blescan

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import com.landalia.connectivity.blescan.model.BleDeviceParserContract
import com.landalia.connectivity.blescan.model.BleDeviceScanFactoryContract
import com.landalia.connectivity.blescan.model.BleDeviceScanner
import com.landalia.connectivity.blescan.model.BleDeviceScannerConfigurationContract
import com.landalia.connectivity.blescan.model.BleDeviceScannerMapperContract
import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.blescan.model.BleScanFilter
import com.landalia.connectivity.blescan.model.BleScanStopReason
import com.landalia.connectivity.core.utils.SystemUtils
import com.landalia.connectivity.corescan.Range
import com.landalia.connectivity.corescan.ScanResultMode
import com.landalia.connectivity.corescan.ScannerStatusCallback
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BleScanTest {

    private class TagConfig(
        override val durationInSeconds: Int,
        val filter: BleScanFilter,
        val mode: ScanResultMode = ScanResultMode.SINGLE_RESULT
    ) : BleDeviceScannerConfigurationContract<TestBleDevice> {
        override val deviceTypes = setOf(TestBleDevice::class.java)
        override val durationRange = Range(10, 3600)
    }

    private class TagMapper : BleDeviceScannerMapperContract<TagConfig, TestBleDevice> {
        /**
         * Duration, the single filter and the result mode go into the builder, whose build rejects
         * durations outside its bounds, as the last test shows.
         */
        override fun map(configuration: TagConfig) = BleScannerConfiguration.builder()
            .setDuration(configuration.durationInSeconds)
            .setBleScanFilters(listOf(configuration.filter))
            .setScanResultMode(configuration.mode)
            .build()
    }

    private class TagFactory(val scanner: BleScanner) : BleDeviceScanFactoryContract<TestBleDevice, TagMapper, TagConfig> {
        override fun createScanner() = scanner
        override fun createParser(type: Class<out TestBleDevice>) = object : BleDeviceParserContract<TestBleDevice> {
            override fun parse(peripheral: BlePeripheral) = TestBleDevice(peripheral)
        }
        override fun createMapper() = TagMapper()
    }

    /**
     * Keeps every discovered batch and every stop reason in arrival order; starts are not
     * recorded.
     */
    private class Recorder<T> : ScannerStatusCallback<T, BleScanStopReason> {
        val found = mutableListOf<T>()
        val stops = mutableListOf<BleScanStopReason>()
        override fun onScanStarted() {}
        override fun onScanStopped(reason: BleScanStopReason) { stops += reason }
        override fun onDiscovered(device: List<T>) { found += device }
    }

    private val timer = ManualTimer()

    /**
     * Dispatchers.Unconfined starts the scanner's coroutines in the calling thread, and the
     * provider returns the test's ManualTimer, so a scan timeout happens only when a test calls
     * timer.fire().
     */
    private fun scanner(systemUtils: SystemUtils) =
        BleScanner(systemUtils, BleManager(BleHost.app, systemUtils), object : TimerProviderContract {
            override fun provideTimer() = timer
        }, Dispatchers.Unconfined)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun radio() = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)

    private val tagFilter = BleScanFilter.builder().setManufacturerId(0x1234).build()

    @Test
    fun scanFindsMatchingAdvertisementsAndStopsOnTimeout() {
        val systemUtils = BleHost.ready()
        // Two advertisements carry manufacturer id 0x1234 and match tagFilter; the third uses
        // 0x0999 and must be dropped.
        radio().addScanResult(BleHost.advertisement("00:00:00:00:00:01", 0x1234, byteArrayOf(1)))
        radio().addScanResult(BleHost.advertisement("00:00:00:00:00:02", 0x1234, byteArrayOf(2)))
        radio().addScanResult(BleHost.advertisement("00:00:00:00:00:03", 0x0999, byteArrayOf(3)))
        val deviceScanner = BleDeviceScanner(TagFactory(scanner(systemUtils)), TagConfig(10, tagFilter))
        val recorder = Recorder<TestBleDevice>()
        deviceScanner.addCallback(recorder)

        deviceScanner.startScan()
        idle()
        assertEquals(setOf("00:00:00:00:00:01", "00:00:00:00:00:02"), recorder.found.map { it.identifier }.toSet())
        // Checking the size as well as the set shows each matching address is reported once in
        // single-result mode.
        assertEquals(2, recorder.found.size)
        // TagConfig's 10 seconds become a timer delay of 10 000 ms.
        assertEquals(10_000L, timer.delayMs)

        // Firing the timeout reports TIMEOUT once and leaves no active scan on the radio.
        timer.fire()
        idle()
        assertEquals(listOf(BleScanStopReason.TIMEOUT), recorder.stops)
        assertTrue(radio().activeScans.isEmpty())
    }

    @Test
    fun groupModeDeliversLatestPacketPerPeripheralOnUserStop() {
        val scanner = scanner(BleHost.ready())
        // Set straight on the scanner, bypassing the device-scanner mapping, and with no duration.
        scanner.configuration = BleScannerConfiguration.builder().setBleScanFilters(listOf(tagFilter))
            .setScanResultMode(ScanResultMode.GROUP_RESULT).build()
        val recorder = Recorder<BlePeripheral>()
        scanner.addCallback(recorder)
        radio().addScanResult(BleHost.advertisement("00:00:00:00:00:01", 0x1234, byteArrayOf(1)))
        scanner.startScan()
        // A second packet from the same address, pushed straight into processScanResult, carries
        // data byte 9; group mode holds both back until the scan stops.
        scanner.processScanResult(BleHost.advertisement("00:00:00:00:00:01", 0x1234, byteArrayOf(9)))
        idle()
        assertTrue(recorder.found.isEmpty())

        scanner.stopScan()
        idle()
        assertEquals(1, recorder.found.size)
        // The advertisement ends with its data byte, so 9 proves the newer packet is the one
        // delivered.
        assertEquals(9, recorder.found[0].rawData.last().toInt())
        assertEquals(listOf(BleScanStopReason.USER_STOPPED), recorder.stops)
    }

    @Test
    fun failedPreconditionsAndBluetoothLossReportTheirReason() {
        // startScan checks its preconditions and throws IllegalStateException whose message is the
        // matching stop reason's name.
        val noPermission = assertThrows(IllegalStateException::class.java) {
            scanner(BleHost.ready(locationPermitted = false)).startScan()
        }
        assertEquals(BleScanStopReason.LOCATION_PERMISSION_NOT_GRANTED.name, noPermission.message)

        val scanner = scanner(BleHost.ready())
        val recorder = Recorder<BlePeripheral>()
        scanner.addCallback(recorder)
        scanner.startScan()
        // Bluetooth switching off mid-scan arrives as a state broadcast and ends the scan with
        // BLUETOOTH_DISABLED.
        BleHost.app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        idle()
        assertEquals(listOf(BleScanStopReason.BLUETOOTH_DISABLED), recorder.stops)
        assertTrue(BleScanStopReason.BLUETOOTH_DISABLED.isError && !BleScanStopReason.TIMEOUT.isError)

        val bluetoothOff = assertThrows(IllegalStateException::class.java) {
            scanner(BleHost.ready(bluetoothOn = false)).startScan()
        }
        assertEquals(BleScanStopReason.BLUETOOTH_DISABLED.name, bluetoothOff.message)
    }

    @Test
    fun filterValidationChecksRssiManufacturerAndDataLength() {
        BleHost.ready()
        fun config(vararg filters: BleScanFilter, minRssi: Int = -70) =
            BleScannerConfiguration.builder().setMinRssi(minRssi).setBleScanFilters(filters.toList()).build()
        // A 2-byte payload received at exactly -70, checked against several one-filter
        // configurations.
        val result = BleHost.advertisement("00:00:00:00:00:01", 0x1234, byteArrayOf(1, 2), rssi = -70)
        val withData = { size: Int -> BleScanFilter.builder().setManufacturerSpecificData(0x1234, ByteArray(size)).build() }

        // With no filters only the RSSI rule applies, and it is inclusive: -70 passes a minimum of
        // -70, while a minimum of -69 rejects it.
        assertTrue(ScanResultFilterValidator.validate(result, config()))
        assertFalse(ScanResultFilterValidator.validate(result, config(minRssi = -69)))
        assertTrue(ScanResultFilterValidator.validate(result, config(tagFilter)))
        assertFalse(ScanResultFilterValidator.validate(result, config(BleScanFilter.builder().setManufacturerId(0x0999).build())))
        // A filter whose data length matches the 2-byte payload passes; one of 3 bytes fails.
        assertTrue(ScanResultFilterValidator.validate(result, config(withData(2))))
        assertFalse(ScanResultFilterValidator.validate(result, config(withData(3))))
        // The extension walks the raw AD structures: flags of length 2, then a length-5 block of
        // type 0xFF holding id 0x1234 little-endian and data 7, 8, which it returns after the two
        // id bytes.
        assertTrue(byteArrayOf(2, 1, 6, 5, 0xFF.toByte(), 0x34, 0x12, 7, 8).getManufacturerSpecificData().contentEquals(byteArrayOf(7, 8)))
    }

    @Test
    fun durationMustBeInRangeOrUnlimited() {
        // -1 is accepted although it lies below 10; 10 and 3600 show both bounds are inclusive,
        // while 9 and 3601 throw IllegalArgumentException at build.
        listOf(-1, 10, 3600).forEach { BleScannerConfiguration.builder().setDuration(it).build() }
        listOf(9, 3601).forEach {
            assertThrows(IllegalArgumentException::class.java) { BleScannerConfiguration.builder().setDuration(it).build() }
        }
    }
}
