/*
 * Runs SensorTagActivationService end to end against SensorTagStandIn BLE tags. setUp sets a short
 * scan configuration and builds the singleton over a LandaliaScanner. activate waits for both the
 * callback result and an empty TaskManager, and tearDown clears the singleton so each test starts
 * fresh. The tests cover first activation, a refused second activation, time updates, tags found
 * already activated, unknown serials and failed connections.
 */
package com.landalia.connectivity.hiltiscan.service

import android.os.Looper
import com.landalia.connectivity.blescan.BleHost
import com.landalia.connectivity.blescan.model.BleScanStopReason
import com.landalia.connectivity.core.TaskManager
import com.landalia.connectivity.core.configs.ConfigurationServiceProvider
import com.landalia.connectivity.hiltiscan.LandaliaScanner
import com.landalia.connectivity.stubs.ble.SensorTagStandIn
import com.landalia.connectivity.stubs.ble.SensorTagStandIn.Mode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class SensorTagActivationServiceTest {

    /**
     * Shared with the service; its isEmpty shows when the queued activation work has finished.
     */
    private val taskManager = TaskManager()
    private lateinit var service: SensorTagActivationService
    /**
     * A fixed offset, so the expected zone id is "GMT+01:00" whatever the host's zone is.
     */
    private val gmtPlus1 = TimeZone.getTimeZone("GMT+01:00")

    @Before
    fun setUp() {
        BleHost.ready()
        // The shortest scan the scanner takes (10 s), one quick retry of a failed connection.
        ConfigurationServiceProvider.getInstance().set(SensorTagActivationServiceConfiguration(10, 5, 1, 1))
        // As the app's StasModule builds it.
        service = SensorTagActivationService.initInstance(
            LandaliaScanner(BleHost.app, BleHost.app.assets.open("HRID_Dictionary_v1.00.35.xml")), taskManager
        )
    }

    @After
    fun tearDown() = SensorTagActivationService.clearInstance()

    private fun <T> await(ms: Long = 20_000, get: () -> T?): T {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("nothing arrived")
    }

    /** Activates as the app's Stas does and waits for the result and for the queue to empty. */
    private fun activate(serial: String, timestamp: Long = System.currentTimeMillis(), timezone: TimeZone = gmtPlus1): SensorTagActivationResult {
        var result: SensorTagActivationResult? = null
        service.activate(serialNumber = serial, callback = { result = it }, timestamp = timestamp, timezone = timezone)
        // Waiting for an empty queue as well keeps a later activate in the same test from being
        // refused while the previous one still runs.
        return await { result }.also { await<Boolean> { taskManager.isEmpty.takeIf { it } } }
    }

    /**
     * Casts a failed result to read its error; any other result throws ClassCastException and
     * fails the test.
     */
    private val SensorTagActivationResult.error get() = (this as SensorTagActivationFailed).activationError

    @Test
    fun storageTagIsActivatedWithTimeAndTimezoneAndASecondActivateIsRefused() {
        val tag = SensorTagStandIn("12345678").apply { advertise() }
        val now = System.currentTimeMillis()
        var result: SensorTagActivationResult? = null
        service.activate("12345678", { result = it }, now, gmtPlus1)
        // Activating the same serial while the first call is still in progress throws
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { service.activate("12345678", {}, now, gmtPlus1) }

        val activated = await { result } as Activated
        assertEquals(Mode.ACTIVATED, tag.mode)
        assertEquals(16, tag.timezone) // GMT+01:00
        assertTrue(abs(tag.time - now) < 5_000)
        assertEquals("12345678", activated.activationInfo.tag.landaliaIdentifier.serialNumber)
        assertTrue(abs(tag.time - activated.activationInfo.timestamp) < 5_000)
        assertEquals("GMT+01:00", activated.activationInfo.timezone.id)

        // Advertised as activated with the same time zone: reported without connecting again.
        await<Boolean> { taskManager.isEmpty.takeIf { it } }
        tag.apply { silent = true }.advertise()
        assertTrue(activate("12345678") is AlreadyActivated)
    }

    @Test
    fun activatedTagGetsItsTimeAndTimezoneUpdated() {
        val tag = SensorTagStandIn("555").apply { mode = Mode.ACTIVATED; time = 1_000_000_000_000; advertise() }
        val now = System.currentTimeMillis()
        val updated = activate("555", now, TimeZone.getTimeZone("GMT+02:00")) as TimeUpdated
        assertEquals(17, tag.timezone)
        assertTrue(abs(tag.time - now) < 5_000)
        assertEquals("GMT+02:00", updated.activationInfo.timezone.id)
    }

    @Test
    fun tagActivatedSinceItLastAdvertisedIsReportedAlreadyActivatedWithItsOwnTime() {
        // The mode changes after advertising, so the scan sees a storage tag and the activated
        // state only shows once connected. The result then carries the tag's own time and zone 17
        // as "GMT+02:00", and the zone is left as it was.
        val tag = SensorTagStandIn("777").apply { advertise(); mode = Mode.ACTIVATED; time = 1_000_000_000_000; timezone = 17 }
        val already = activate("777") as AlreadyActivated
        assertTrue(abs(already.activationInfo.timestamp - 1_000_000_000_000) < 5_000)
        assertEquals("GMT+02:00", already.activationInfo.timezone.id)
        assertEquals(17, tag.timezone)
    }

    @Test
    fun unknownSerialEndsInScanningError() {
        SensorTagStandIn("12345678").advertise()
        // No tag advertises 87654321, so the 10 s scan ends with BleScanStopReason.TIMEOUT, within
        // await's 20 s.
        val error = activate("87654321").error as ScanningError
        assertEquals(BleScanStopReason.TIMEOUT, error.error)
    }

    @Test
    fun wrongPasswordAndDroppedLinkEndInCommunicationError() {
        val locked = SensorTagStandIn("111", "C0:FF:EE:00:00:01", byteArrayOf(1, 2, 3)).apply { advertise() }
        assertTrue(activate("111").error is CommunicationError)
        assertEquals(Mode.STORAGE, locked.mode)

        val dropping = SensorTagStandIn("222", "C0:FF:EE:00:00:02").apply { dropsLink = true; advertise() }
        assertTrue(activate("222").error is CommunicationError)
        assertEquals(Mode.STORAGE, dropping.mode)
    }
}
