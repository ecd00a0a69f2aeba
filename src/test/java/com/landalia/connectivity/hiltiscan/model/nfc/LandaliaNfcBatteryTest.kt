package com.landalia.connectivity.hiltiscan.model.nfc

import android.content.Context
import android.content.pm.PackageManager
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.tech.Ndef
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.landalia.connectivity.core.utils.SystemUtils
import com.landalia.connectivity.corescan.communication.CommunicableDeviceState
import com.landalia.connectivity.encoding.model.device.AdvertisementVersion
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier
import com.landalia.connectivity.hiltiscan.model.communication.SuccessResponse
import com.landalia.connectivity.hiltiscan.model.nfc.communication.LandaliaNfcBatteryError
import com.landalia.connectivity.hiltiscan.model.nfc.communication.LandaliaNfcBatteryRequest
import com.landalia.connectivity.hiltiscan.model.nfc.communication.LandaliaNfcBatteryResponse
import com.landalia.connectivity.nfcscan.model.NfcPeripheral
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.nfc.Iso15693TagStandIn

@RunWith(RobolectricTestRunner::class)
class LandaliaNfcBatteryTest {

    private val tag = Iso15693TagStandIn(byteArrayOf(1, 2, 3, 4), NdefMessage(NdefRecord.createMime("application/octet-stream", byteArrayOf(0))))
    private lateinit var battery: LandaliaNfcBattery

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true)
        val peripheral = NfcPeripheral(tag = tag.tag, ndef = Ndef.get(tag.tag), availabilityUtil = SystemUtils(context), discoveryTimestamp = 0L)
        battery = LandaliaNfcBattery("TID-1", LandaliaIdentifier(null, "1", null, null, AdvertisementVersion.NOT_DEFINED),
            peripheral, emptyList(), emptyList(), emptyList(), emptyList())
        // The state is polled rather than assumed to be CONNECTED right after connect.
        battery.connect(5)
        await { battery.deviceState.takeIf { it == CommunicableDeviceState.CONNECTED } }
    }

    // Disconnecting cancels the channel's scope, and with it a poll still waiting on the tag.
    @After
    fun tearDown() { battery.disconnect() }

    private fun <T> await(get: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("nothing arrived")
    }

    /**
     * Keeps the callback's result in a local and polls until it is set, idling the main looper on
     * each turn.
     */
    private fun send(key: String, timeout: Int): LandaliaNfcBatteryResponse {
        var response: LandaliaNfcBatteryResponse? = null
        battery.send(LandaliaNfcBatteryRequest(key), timeout) { response = it }
        return await { response }
    }

    @Test
    fun keyIsWrittenIntoTheBatterysMessageBuffer() {
        assertEquals(SuccessResponse.SUCCESS, send("KEY-0123456789", 5).response)
        // Only the message's last 14 characters are compared, which is exactly the key's length;
        // what comes before the key is left unchecked.
        assertEquals("KEY-0123456789", String(tag.messages.single()).takeLast(14))
    }

    @Test
    fun tagThatNeverSignalsItsBufferOnEndsInTimeout() {
        tag.signals = false
        assertEquals(LandaliaNfcBatteryError.TIMEOUT, send("KEY-0123456789", 1).error)
        assertTrue(tag.messages.isEmpty())
    }
}
