/*
 * Drives NfcScanner and NfcDeviceScanner under Robolectric and checks four things: reader mode,
 * the order of start and stop callbacks, how the timeout is scheduled, and the bounds on the
 * configuration. Each test builds its scanner through scanner(). That helper injects a
 * ManualTimer, which captures the timeout task instead of running it, and registers Events, which
 * records every callback as a string. Tags go in through ShadowNfcAdapter.dispatchTagDiscovered,
 * and the main looper is idled so that posted work finishes before any assertion. setUp turns the
 * NFC feature on before the activity is built, and the adapter is fetched lazily so one test can
 * remove the hardware first.
 */
package com.landalia.connectivity.nfcscan

import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.landalia.connectivity.core.utils.SystemUtils
import com.landalia.connectivity.corescan.Range
import com.landalia.connectivity.corescan.ScannerStatusCallback
import com.landalia.connectivity.nfcscan.model.NfcDevice
import com.landalia.connectivity.nfcscan.model.NfcDeviceParserContract
import com.landalia.connectivity.nfcscan.model.NfcDeviceScanFactoryContract
import com.landalia.connectivity.nfcscan.model.NfcDeviceScanner
import com.landalia.connectivity.nfcscan.model.NfcDeviceScannerConfigurationContract
import com.landalia.connectivity.nfcscan.model.NfcDeviceScannerMapperContract
import com.landalia.connectivity.nfcscan.model.NfcPeripheral
import com.landalia.connectivity.nfcscan.model.NfcScanStopReason
import java.util.Timer
import java.util.TimerTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter
import stubs.nfc.Iso15693TagStandIn

@RunWith(RobolectricTestRunner::class)
class NfcScannerTest {

    /** Records scanner events in order. */
    class Events : ScannerStatusCallback<NfcPeripheral, NfcScanStopReason> {
        /**
         * Each callback appends one entry, so a test can compare the whole sequence at once; for
         * example, a start followed by a user stop gives ["started", "stopped USER_STOPPED"].
         */
        val log = mutableListOf<String>()
        val found = mutableListOf<NfcPeripheral>()
        override fun onScanStarted() { log += "started" }
        override fun onScanStopped(reason: NfcScanStopReason) { log += "stopped $reason" }
        /**
         * Adds the batch to found and also logs its size, so a discovery shows up in the ordered
         * log next to start and stop.
         */
        override fun onDiscovered(device: List<NfcPeripheral>) { found += device; log += "found ${device.size}" }
    }

    /** Keeps the scheduled timeout so a test can fire it at once. */
    class ManualTimer : Timer() {
        var task: TimerTask? = null
        var delay = 0L
        /**
         * Overrides the one-shot overload and starts no timer thread; tests read delay in
         * milliseconds and call task.run() to fire the timeout themselves, and a later schedule
         * replaces the stored task.
         */
        override fun schedule(task: TimerTask, delay: Long) { this.task = task; this.delay = delay }
    }

    private lateinit var activity: AppCompatActivity
    // Fetched on first use, so a test can take the NFC hardware away before anything asks for it.
    private val adapter: NfcAdapter by lazy {
        // The shadow adapter is switched on here, so every scanner starts with NFC enabled unless
        // a test turns it off through the shadow.
        NfcAdapter.getDefaultAdapter(activity).also { shadowOf(it).setEnabled(true) }
    }
    private val timer = ManualTimer()
    private val events = Events()

    @Before
    fun setUp() {
        // The NFC system feature must be set before the activity is built;
        // missingNfcHardwareFailsTheStart removes the hardware through ShadowNfcAdapter instead.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().packageManager)
            .setSystemFeature(PackageManager.FEATURE_NFC, true)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
    }

    /**
     * Every scanner shares the same adapter, ManualTimer and Events; the duration goes through the
     * configuration builder, which accepts -1 and throws IllegalArgumentException for 9 or 3601.
     */
    private fun scanner(durationInSeconds: Int = 10) =
        NfcScanner(activity, adapter, object : TimerProviderContract {
            override fun provideTimer(): Timer = timer
        }, SystemUtils(activity)).apply {
            configuration = NfcScannerConfiguration.builder().setDuration(durationInSeconds).build()
            addCallback(events)
        }

    /**
     * Runs the work posted to the main looper, such as callbacks that follow a dispatched tag or a
     * broadcast.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The smallest device layer on top: every NDEF peripheral becomes a Labelled device. */
    class Labelled(peripheral: NfcPeripheral) : NfcDevice(peripheral) {
        // The identifier is the text of the tag id array; for example, id bytes 1, 2, 3, 4 give
        // "[1, 2, 3, 4]".
        override val identifier = peripheral.id.contentToString()
        override val discoveryTimestamp = peripheral.discoveryTimestamp
    }

    /**
     * Holds the device types to parse, a default of 10 seconds and the allowed range of 10 to 3600
     * seconds.
     */
    class LabelledConfig : NfcDeviceScannerConfigurationContract<Labelled> {
        override val deviceTypes = setOf(Labelled::class.java)
        override val durationInSeconds = 10
        override val durationRange = Range(10, 3600)
    }

    class LabelledMapper : NfcDeviceScannerMapperContract<LabelledConfig, Labelled> {
        /**
         * Turns the device-level config into the scanner configuration; the 10 seconds carry
         * through, which is why timer.delay reads 10_000.
         */
        override fun map(configuration: LabelledConfig) =
            NfcScannerConfiguration.builder().setDuration(configuration.durationInSeconds).build()
    }

    @Test
    fun deviceScannerReportsNdefTagsWithTheirMessageAndSkipsOthers() {
        // The parser should hand this message through unchanged as the peripheral's rawData.
        val message = NdefMessage(NdefRecord.createMime("text/plain", "tool-42".toByteArray()))
        val ndefTag = Iso15693TagStandIn(byteArrayOf(1, 2, 3, 4), message)
        val factory = object : NfcDeviceScanFactoryContract<Labelled, LabelledMapper, LabelledConfig> {
            override var dispatchActivity: AppCompatActivity? = activity
            // Takes Events off the inner scanner, so start and stop are logged once, through the
            // device scanner's callback below.
            override fun createScanner() = scanner().apply { removeCallback(events) }
            override fun createParser(type: Class<out Labelled>) =
                object : NfcDeviceParserContract<Labelled> {
                    override fun parse(peripheral: NfcPeripheral) = Labelled(peripheral)
                }
            override fun createMapper() = LabelledMapper()
        }
        val found = mutableListOf<Labelled>()
        val deviceScanner = NfcDeviceScanner(factory, LabelledConfig())
        deviceScanner.addCallback(object : ScannerStatusCallback<Labelled, NfcScanStopReason> {
            override fun onScanStarted() { events.onScanStarted() }
            override fun onScanStopped(reason: NfcScanStopReason) { events.onScanStopped(reason) }
            override fun onDiscovered(device: List<Labelled>) { found += device }
        })
        deviceScanner.startScan()
        assertTrue(shadowOf(adapter).isInReaderMode)

        // A mock tag with no NDEF technology is dropped, so three dispatched tags yield only two
        // devices.
        shadowOf(adapter).dispatchTagDiscovered(ShadowNfcAdapter.createMockTag())
        shadowOf(adapter).dispatchTagDiscovered(ndefTag.tag)
        // A blank NDEF tag holds no message; it is reported with one empty record.
        shadowOf(adapter).dispatchTagDiscovered(Iso15693TagStandIn(byteArrayOf(5, 6, 7, 8), ndef = true).tag)
        idle()
        deviceScanner.stopScan()
        idle()

        assertEquals(listOf("started", "stopped USER_STOPPED"), events.log)
        // LabelledConfig's 10 seconds, mapped and scheduled as 10_000 ms.
        assertEquals(10_000L, timer.delay)
        assertEquals(2, found.size)
        val peripheral = found.first().peripheral
        assertEquals("[1, 2, 3, 4]", found.first().identifier)
        assertEquals(message, peripheral.rawData)
        assertTrue(peripheral.techList.contains("android.nfc.tech.NfcV"))
        assertEquals(NdefRecord.TNF_EMPTY, found.last().peripheral.rawData.records.single().tnf)
    }

    @Test
    fun scanStopsOnTimeoutThenOnRequest() {
        val scanner = scanner(durationInSeconds = 10)
        scanner.startScan()
        assertEquals(10_000L, timer.delay)
        // Fires the captured timeout as if 10 seconds had passed; the stop reason is TIMEOUT and
        // reader mode is turned off.
        timer.task!!.run()
        idle()
        assertFalse(shadowOf(adapter).isInReaderMode)

        // The same scanner can start again after a timeout and can then be stopped by request.
        scanner.startScan()
        scanner.stopScan()
        scanner.stopScan() // a second stop is only logged
        idle()
        assertEquals(
            listOf("started", "stopped TIMEOUT", "started", "stopped USER_STOPPED"),
            events.log
        )
    }

    @Test
    fun noTimeoutIsScheduledForAnEndlessScan() {
        // A duration of -1 asks for an endless scan, so startScan schedules nothing and task stays
        // null.
        scanner(durationInSeconds = -1).startScan()
        assertEquals(null, timer.task)
    }

    @Test
    fun nfcOffBeforeOrDuringScanReportsNfcDisabled() {
        val scanner = scanner()
        // With NFC off, startScan throws IllegalStateException whose message is the NFC_DISABLED
        // name, and it logs no events, as the final log check shows.
        shadowOf(adapter).setEnabled(false)
        try {
            scanner.startScan()
            fail("scan started with NFC off")
        } catch (e: IllegalStateException) {
            assertEquals(NfcScanStopReason.NFC_DISABLED.name, e.message)
        }
        assertFalse(shadowOf(adapter).isInReaderMode)

        shadowOf(adapter).setEnabled(true)
        scanner.startScan()
        // An adapter-state broadcast of STATE_OFF during a scan stops it with NFC_DISABLED once
        // idle delivers the broadcast.
        activity.sendBroadcast(
            Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
                .putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF)
        )
        idle()
        assertEquals(listOf("started", "stopped NFC_DISABLED"), events.log)
        assertFalse(shadowOf(adapter).isInReaderMode)
    }

    @Test
    fun missingNfcHardwareFailsTheStart() {
        // This is static shadow state, so it is restored in finally to give later tests their NFC
        // hardware back.
        ShadowNfcAdapter.setNfcHardwareExists(false)
        try {
            // The one-argument constructor finds its own adapter, so the lazy adapter field is
            // never touched here.
            NfcScanner(activity).startScan()
            fail("scan started without NFC hardware")
        } catch (e: IllegalStateException) {
            assertEquals("NFC feature not supported", e.message)
        } finally {
            ShadowNfcAdapter.setNfcHardwareExists(true)
        }
    }

    @Test
    fun configurationIsFrozenWhileScanningAndDurationIsBounded() {
        val scanner = scanner(durationInSeconds = 10)
        scanner.startScan()
        // A configuration assigned while scanning is ignored, so the duration stays at 10.
        scanner.configuration = NfcScannerConfiguration.builder().setDuration(3600).build()
        assertEquals(10, scanner.configuration.durationInSeconds)
        // The builder's default duration is 3600 seconds, which is the upper bound.
        assertEquals(3600, NfcScannerConfiguration.builder().build().durationInSeconds)
        // 9 and 3601 lie one step outside the 10 to 3600 range, and each must be rejected.
        for (outOfRange in listOf(9, 3601)) {
            try {
                NfcScannerConfiguration.builder().setDuration(outOfRange).build()
                fail("duration $outOfRange accepted")
            } catch (_: IllegalArgumentException) {
            }
        }
    }
}
