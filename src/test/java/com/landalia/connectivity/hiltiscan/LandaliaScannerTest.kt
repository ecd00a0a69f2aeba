/*
 * Runs the scanner end to end under Robolectric. BLE scan results are built as raw advertisement
 * records and fed through the shadowed LE scanner. NFC tags carrying NDEF messages are dispatched
 * through the shadowed adapter. Each device test mixes well-formed inputs with inputs that must be
 * dropped. It waits for the expected count, then waits briefly longer so that a wrongly accepted
 * input would still show up. Other tests cover the configuration builder's duration limits and the
 * dictionary errors the constructor raises.
 */
package com.landalia.connectivity.hiltiscan

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.landalia.connectivity.blescan.BleHost
import com.landalia.connectivity.corescan.model.DeviceContract
import com.landalia.connectivity.encoding.bytes
import com.landalia.connectivity.encoding.model.device.AdvertisementVersion
import com.landalia.connectivity.encoding.model.device.Region
import com.landalia.connectivity.hiltiscan.model.ble.DemoMode
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleBxDevice
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleConfiguration
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleDevice
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleDxDevice
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleHiDaMoDevice
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleSensorTag
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleTag
import com.landalia.connectivity.hiltiscan.model.ble.getTime
import com.landalia.connectivity.hiltiscan.model.ble.getTimeZone
import com.landalia.connectivity.hiltiscan.model.nfc.LandaliaNfcBattery
import com.landalia.connectivity.hiltiscan.model.nfc.LandaliaNfcConfiguration
import com.landalia.connectivity.hiltiscan.model.nfc.LandaliaNfcTag
import com.landalia.connectivity.hiltiscan.model.nfc.LandaliaNfcToolLabel
import com.landalia.connectivity.sharedtest.HridDictionaryProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.nfc.Iso15693TagStandIn

@RunWith(RobolectricTestRunner::class)
class LandaliaScannerTest {

    /** Records every event; with [leaveOn] it removes itself from that scanner when told of a stop. */
    private class Events(private val leaveOn: LandaliaScanner? = null) : ScannerCallback<ScanStartFailReason, ScannerStopReason> {
        /**
         * These lists are filled by callbacks run on the main looper and read by the test thread
         * after the looper is idled.
         */
        val log = mutableListOf<String>()
        val found = mutableListOf<DeviceContract<*>>()
        override fun onDiscovered(device: List<DeviceContract<*>>) { found += device }
        override fun onScanStartFailed(scannerType: ScannerType, scanFailReason: ScanStartFailReason) { log += "failed $scannerType $scanFailReason" }
        override fun onScanStarted(scannerType: ScannerType) { log += "started $scannerType" }
        override fun onScanStopped(scannerType: ScannerType, reason: ScannerStopReason) {
            log += "stopped $scannerType $reason"
            // The listener removes itself while the scanner is still notifying, and the test
            // checks that the next listener still gets the stop.
            leaveOn?.removeCallback(this)
        }
    }

    /**
     * The shared recorder is registered by scanner() and printed by await when it times out.
     */
    private val events = Events()

    /** The scanner works on its own thread and reports on the main looper: idle it until [done]. */
    private fun await(done: () -> Boolean) {
        // Polls for up to 5 seconds, running pending main-looper tasks every 10 ms. It then
        // asserts, so a timeout fails and shows the log gathered so far.
        val until = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out; events: ${events.log}", done())
    }

    /**
     * Each scanner loads the test dictionary stream and registers the shared recorder before any
     * scan starts.
     */
    private fun scanner() = LandaliaScanner(BleHost.app, HridDictionaryProvider.getInputStream()).apply { addCallback(events) }

    /**
     * Little-endian: byte i holds bits 8i to 8i+7, so le(300, 2) is 0x2C, 0x01.
     */
    private fun le(value: Long, size: Int) = ByteArray(size) { (value shr (8 * it)).toByte() }

    /** Manufacturer data of the company 0x030C in an advertisement, then [scanResponse] bytes. */
    private fun advertisement(address: String, data: ByteArray, scanResponse: ByteArray = ByteArray(0)): ScanResult {
        // First comes a flags structure (length 2, type 1, value 6). Then comes a
        // manufacturer-specific structure whose length 3 + data.size counts type 0xFF and the
        // company id 0x0C, 0x03. The scan-response bytes follow as further structures.
        val raw = bytes(2, 1, 6, 3 + data.size, 0xFF, 0x0C, 0x03) + data + scanResponse
        // parseFromBytes is called by reflection because it is hidden from the public SDK.
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, raw) as ScanRecord
        // RSSI -60 and the timestamp are fixed values that no test asserts.
        return ScanResult(BleHost.device(address), record, -60, 1_000_000_000L)
    }

    /**
     * Zero-fills up to the wanted advertisement length. Data longer than size would give a
     * negative array size and throw.
     */
    private fun padded(data: ByteArray, size: Int) = data + ByteArray(size - data.size)

    // 1700000000 s = 2023-11-14T22:13:20Z; time zone code 17 = GMT+02:00
    private val time = le(1_700_000_000, 4)

    /** Byte 0 (region in bits 0-1, advertisement version from bit 2), material number or VFE, serial number. */
    private fun toolId(versionByte: Int, material: Long, serial: Long) = bytes(versionByte) + le(material, 3) + le(serial, 4)

    /**
     * The result is 36 bytes: an 8-byte tool id with byte 0x05 (region 1, version 1), a 3-byte
     * FFE, counters A, B and C of 4, 3 and 3 bytes, and the two interval codes. Then come battery
     * 80, two 2-byte fields, and 3600 and 7200 as 4-byte values.
     */
    private fun dx(serial: Long, ffe: Long, intervals: ByteArray) = toolId(0x05, 2121212, serial) + le(ffe, 3) +
        le(1000, 4) + le(20, 3) + le(30, 3) + intervals + bytes(80) + bytes(1, 2) + bytes(3, 4) + le(3600, 4) + le(7200, 4)

    @Test
    fun advertisementsOfEveryBleKindReachOnDiscoveredAsTheirDevice() {
        BleHost.ready()
        // Results are queued on the shadowed LE scanner before the scan starts. Version bytes
        // 0x11, 0x0A and 0x13 put regions 1, 2 and 3 in bits 0-1, shown below as EU, WH and AP.
        // They also give versions 4, 2 and 4 from bit 2.
        val radio = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        // Hrid byte 10 with the time and code 17, then hrid byte 0x17 = 23 with value 0x21, for 8
        // bytes in all.
        val hidamoBlock = bytes(0x0A) + time + bytes(17) + bytes(0x17, 0x21)
        // V4 (41 bytes), V2 (20), sensor tag (20), DX in demo mode and not (36), BX (24), BLE tag (20)
        val good = listOf(
            advertisement("00:00:00:00:00:01", padded(toolId(0x11, 2109208, 310000001) + hidamoBlock, 41)),
            advertisement("00:00:00:00:00:02", toolId(0x0A, 2183180, 310000002) + le(2183181, 3) + padded(bytes(0x17, 0x21), 9)),
            advertisement("00:00:00:00:00:03", padded(toolId(0x13, 2282471, 310000003) + hidamoBlock, 20)),
            advertisement("00:00:00:00:00:04", dx(310000004, 0x20931B, bytes(1, 1))),
            advertisement("00:00:00:00:00:05", dx(310000005, 0x2035E1, bytes(4, 6))),
            // BX: fields count from the raw record's start; the scan response carries revisions and a counter
            advertisement("00:00:00:00:00:06", bytes(0x02) + le(2183777, 3) + le(310000006, 4) + le(2152381, 3) +
                le(500, 4) + bytes(7, 36, 25, 3, 2) + ByteArray(4),
                bytes(11, 0x16, 0, 0, 1, 2, 3, 4) + le(77, 4)),
            advertisement("00:00:00:00:00:07", bytes(1) + le(2153656, 3) + le(310000007, 4) + le(2145807, 3) +
                bytes(0, 22, 0x70, 10, 0xFC, 5, 0xC4, 0, 0))
        )
        // None of these may reach onDiscovered, and the key-set check below expects only addresses
        // ending 1 to 7.
        val rejected = listOf(
            // V4 with the sensor tag's material number, a sensor tag of another material, a wrong length,
            // a BLE tag of another VFE, a DX of a foreign FFE
            advertisement("00:00:00:00:00:11", padded(toolId(0x11, 2282471, 310000011) + hidamoBlock, 41)),
            advertisement("00:00:00:00:00:12", padded(toolId(0x11, 2109208, 310000012) + hidamoBlock, 20)),
            advertisement("00:00:00:00:00:13", padded(toolId(0x11, 2109208, 310000013) + hidamoBlock, 40)),
            advertisement("00:00:00:00:00:14", bytes(1) + le(2153657, 3) + le(310000014, 4) + le(2145807, 3) + ByteArray(9)),
            advertisement("00:00:00:00:00:15", dx(310000015, 0x123456, bytes(1, 1)))
        )
        (good + rejected).forEach { radio.addScanResult(it) }

        // Only the BLE configuration is given, listing every BLE device class, with a 10-second
        // duration.
        val scanner = scanner()
        val allKinds = setOf(LandaliaBleTag::class.java, LandaliaBleHiDaMoDevice::class.java, LandaliaBleSensorTag::class.java,
            LandaliaBleBxDevice::class.java, LandaliaBleDxDevice::class.java)
        scanner.startScan(LandaliaScannerConfiguration.builder().setDuration(10)
            .setBleScannerConfiguration(LandaliaBleConfiguration.builder().setDeviceTypes(allKinds).build()).build())
        await { events.found.size >= good.size }
        assertTrue(scanner.isScanning(ScannerType.BLE))
        assertFalse(scanner.isScanning(ScannerType.NFC))
        // A further 100 ms plus a looper idle give any late, wrongly accepted result time to
        // arrive before the key set is compared.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        // associateBy keeps the last device for each address, so a repeated result does not change
        // the key set.
        val byMac = events.found.associateBy { (it as LandaliaBleDevice).macAddr }
        assertEquals((1..7).map { "00:00:00:00:00:0$it" }.toSet(), byMac.keys)

        val v4 = byMac.getValue("00:00:00:00:00:01") as LandaliaBleHiDaMoDevice
        assertEquals("TID-2109208-EU310000001", v4.identifier)
        assertEquals(AdvertisementVersion.V4, v4.landaliaIdentifier.version)
        assertTrue(v4.isDataValid)
        // Hrid-0 entries are left out of the comparison, and group 10 appears as its members 579
        // and 593.
        assertEquals(listOf(579, 593, 23), v4.resources.map { it.definition.hrid }.filter { it != 0 })

        val v2 = byMac.getValue("00:00:00:00:00:02") as LandaliaBleHiDaMoDevice
        // The identifier uses the 3-byte value after the tool id, 2183181, while vfe keeps 2183180
        // from the tool id.
        assertEquals("TID-2183181-WH310000002", v2.identifier)
        assertEquals(2183180, v2.landaliaIdentifier.vfe)
        assertTrue(v2.isDataValid)

        val tag = byMac.getValue("00:00:00:00:00:03") as LandaliaBleSensorTag
        assertEquals("TID-2282471-AP310000003", tag.identifier)
        assertTrue(tag.isDataValid && tag.isActivated)
        // Time 1700000000 s becomes milliseconds, and code 17 becomes a raw offset of two hours.
        assertEquals(1_700_000_000_000L, getTime(tag.resources))
        assertEquals(2 * 3600_000, getTimeZone(tag.resources).rawOffset)

        val demo = byMac.getValue("00:00:00:00:00:04") as LandaliaBleDxDevice
        assertEquals("TID-2121212-EU310000004", demo.identifier)
        // Interval codes 1, 1 give demo mode with intervals 5 and 10. The codes 4, 6 below give
        // 2000 and 3000 with demo mode off.
        assertEquals(DemoMode.ACTIVATED, demo.demoMode)
        assertEquals(listOf(5L, 10L), listOf(demo.cleaningInterval, demo.maintenanceInterval))
        assertEquals(listOf(1000L, 20L, 30L), listOf(demo.counterA, demo.counterB, demo.counterC))
        val dx = byMac.getValue("00:00:00:00:00:05") as LandaliaBleDxDevice
        assertEquals(DemoMode.DEACTIVATED, dx.demoMode)
        assertEquals(listOf(2000L, 3000L), listOf(dx.cleaningInterval, dx.maintenanceInterval))
        assertEquals(80.toShort(), dx.batteryStatus)
        // seconds since 2016-01-01T00:00Z
        assertEquals(1_451_606_400_000L + 3_600_000L, dx.timeFromCleaning.time)
        assertTrue(dx.isDataValid)

        // BX fields start right after the manufacturer header. The scan response is one structure
        // of length 11 (type 0x16 plus ten bytes), whose last 4 bytes give counterD 77.
        val bx = byMac.getValue("00:00:00:00:00:06") as LandaliaBleBxDevice
        assertEquals(2152381, bx.landaliaIdentifier.ffe)
        assertEquals(500L, bx.counterA)
        assertEquals(77L, bx.counterD)
        assertEquals(2, bx.batteryType)
        assertTrue(bx.isDataValid)

        val bleTag = byMac.getValue("00:00:00:00:00:07") as LandaliaBleTag
        assertEquals("TID-2145807-EU310000007", bleTag.identifier)
        // 0x70 gives 3.5, as in the field parser test, and 22 is read as the temperature.
        assertEquals(3.5f, bleTag.batteryVoltage, 0f)
        assertEquals(22, bleTag.temperature)
        assertTrue(bleTag.isDataValid)

        // A second start while BLE is still scanning must fail with SCANNER_ALREADY_STARTED, not
        // restart.
        scanner.startScan(LandaliaScannerConfiguration.builder().build())
        // A listener that leaves inside its stop callback; the one after it still hears the stop.
        val leaving = Events(leaveOn = scanner)
        // Re-adding events after leaving puts events after it, so leaving removes itself during
        // the stop before events hears it.
        scanner.removeCallback(events)
        scanner.addCallback(leaving)
        scanner.addCallback(events)
        scanner.stopScan()
        await { "stopped BLE USER_STOPPED" in events.log }
        // The full log shows one start, the refused second start and one user stop. No NFC entry
        // appears, although the second configuration held both scanners.
        assertEquals(listOf("started BLE", "failed BLE SCANNER_ALREADY_STARTED", "stopped BLE USER_STOPPED"), events.log)
        assertEquals("stopped BLE USER_STOPPED", leaving.log.last())
    }

    /**
     * A single MIME record of type application/json holding the given text.
     */
    private fun json(text: String) = NdefMessage(NdefRecord.createMime("application/json", text.toByteArray()))

    /**
     * The default type is the one the scanner accepts for battery records, and one rejected case
     * swaps in another type.
     */
    private fun batteryRecord(payload: ByteArray, type: ByteArray = "\u0013landalia.com:hdo\u0000".toByteArray()) =
        NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, type, ByteArray(0), payload)

    @Test
    fun ndefMessagesOfEveryNfcKindReachOnDiscoveredAsTheirDevice() {
        // NFC is declared present and the adapter is enabled. A resumed activity is built to
        // receive dispatched tags.
        shadowOf(BleHost.app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().start().resume().get()
        val adapter = NfcAdapter.getDefaultAdapter(activity).also { shadowOf(it).setEnabled(true) }
        // tool id version info 0x11: thing id from the FFE, region Europe
        val battery = bytes(0, 0x17, 0, 1, 0x11) + bytes(0x14, 0, 3) + le(2183182, 3) + bytes(0x15, 0, 4) + le(310000010, 4) +
            bytes(0x16, 0, 3) + le(2183181, 3) + bytes(0x43, 0x02, 4) + time
        // A leading byte 1, then hrid 0x0251 = 593 with length 1 and code 16, read back below as
        // GMT+01:00.
        val toolData = bytes(1, 0x51, 0x02, 1, 16)
        // After its first byte, battery holds hrids 23, 20, 21, 22 and 579, each with a 2-byte id
        // and a 1-byte length. These carry the version byte 0x11, VFE 2183182, serial 310000010,
        // FFE 2183181 and the time, and the identifier below takes the FFE.
        val good = listOf(
            json("""{"ID":"Landalia","V":"0","FFE":"2145807","VFE":"2153656","SN":"310000008"}"""),
            json("""{"ID":"LANDALIA","V":1,"VFE":2183180,"FFE":2183181,"SN":"0906440003"}"""),
            NdefMessage(batteryRecord(battery), batteryRecord(toolData))
        )
        // battery is 31 bytes long, so copyOf(28) cuts into the time value. Every message here
        // must produce no device.
        val rejected = listOf(
            json("""{"ID":"Landalia","V":"0","FFE":"2145808","VFE":"2153656","SN":"310000008"}"""),
            json("""{"ID":"Landalia","V":1,"VFE":2153656,"FFE":2145807,"SN":"310000009"}"""),
            json("""{"ID":"other","V":1,"VFE":2183180,"FFE":2183181,"SN":"310000009"}"""),
            NdefMessage(batteryRecord(battery, "https://example.com".toByteArray())),
            NdefMessage(batteryRecord(battery.copyOf(28)))
        )
        val scanner = scanner()
        // Only NFC is configured, with the activity that receives dispatched tags.
        scanner.startScan(LandaliaScannerConfiguration.builder()
            .setNfcScannerConfiguration(LandaliaNfcConfiguration.builder().setDispatchActivity(activity).build()).build())
        // Tags are dispatched only after the NFC scan reports its start, each with a tag id ending
        // in the message's index.
        await { "started NFC" in events.log }
        (good + rejected).forEachIndexed { i, message ->
            shadowOf(adapter).dispatchTagDiscovered(Iso15693TagStandIn(bytes(1, 2, 3, i), message).tag)
        }
        await { events.found.size >= good.size }
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        val byKind = events.found.associateBy { it::class }
        // Exactly three devices means one per good message, so every rejected message was dropped.
        assertEquals(3, events.found.size)
        assertEquals(setOf(LandaliaNfcTag::class, LandaliaNfcToolLabel::class, LandaliaNfcBattery::class), byKind.keys)

        val tag = byKind.getValue(LandaliaNfcTag::class) as LandaliaNfcTag
        assertEquals("TID-2145807-310000008", tag.identifier)
        assertTrue(tag.isDataValid)
        val label = byKind.getValue(LandaliaNfcToolLabel::class) as LandaliaNfcToolLabel
        // serial without its leading zero; VFE 2183180 corrected for that serial range
        assertEquals("TID-2183182-906440003", label.identifier)
        // The first three resource names of the label are FFE, VFE and serial, in that order.
        assertEquals(listOf("device_info_const_ffe", "device_info_const_vfe", "device_info_const_serial_number"),
            label.resourceNames.take(3))
        val nfcBattery = byKind.getValue(LandaliaNfcBattery::class) as LandaliaNfcBattery
        assertEquals("TID-2183181-EU310000010", nfcBattery.identifier)
        assertEquals(Region.EUROPE, nfcBattery.landaliaIdentifier.region)
        // toolDataResources holds one list per tool-data record, and here that list holds only
        // code 16.
        assertEquals(listOf("GMT+01:00"), nfcBattery.toolDataResources.single().map { it.valueToString() })
        assertTrue(nfcBattery.isDataValid)

        scanner.stopScan()
        // Stopping reports USER_STOPPED for the NFC scanner as well.
        await { "stopped NFC USER_STOPPED" in events.log }
    }

    @Test
    fun configurationDurationIsUnlimitedOrWithinTenToThreeThousandSixHundredSeconds() {
        // -1 stands for unlimited, and 10 and 3600 are the inclusive bounds.
        listOf(-1, 10, 3600).forEach { LandaliaScannerConfiguration.builder().setDuration(it).build() }
        // Values just outside each bound, and -2, must throw IllegalArgumentException from
        // setDuration or build.
        listOf(-2, 9, 3601).forEach {
            assertThrows(IllegalArgumentException::class.java) { LandaliaScannerConfiguration.builder().setDuration(it).build() }
        }
        // A builder given no scanner configuration gets both a BLE and an NFC configuration.
        val both = LandaliaScannerConfiguration.builder().build()
        assertTrue(both.bleScannerConfiguration != null && both.nfcScannerConfiguration != null)
    }

    @Test
    fun dictionaryThatFailsToLoadReportsItsError() {
        // The constructor loads the dictionary stream itself, so a bad dictionary surfaces as an
        // exception from the constructor, not through a callback.
        assertThrows(InvalidHridRepoException::class.java) {
            // a group naming a resource the dictionary lacks
            LandaliaScanner(BleHost.app, ("<hidamo><resources><group name=\"g\" hrid=\"9\"><nested_hrids>" +
                "<nested_hrid>579</nested_hrid></nested_hrids></group></resources></hidamo>").byteInputStream())
        }
        // A document with no resources is rejected with a distinct exception.
        assertThrows(EmptyHridRepoException::class.java) {
            LandaliaScanner(BleHost.app, "<hidamo/>".byteInputStream())
        }
        // NFC needs an activity to dispatch its tags to
        scanner().startScan(LandaliaScannerConfiguration.builder()
            .setNfcScannerConfiguration(LandaliaNfcConfiguration.builder().build()).build())
        // The failure must be the only event: there is no start, and no BLE entry, since only NFC
        // was configured.
        await { events.log == listOf("failed NFC NFC_DISPATCH_ACTIVITY_NOT_PASSED") }
    }
}
