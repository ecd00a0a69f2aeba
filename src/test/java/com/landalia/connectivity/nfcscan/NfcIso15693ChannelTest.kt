package com.landalia.connectivity.nfcscan

import android.content.Context
import android.content.pm.PackageManager
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.tech.Ndef
import androidx.test.core.app.ApplicationProvider
import com.landalia.connectivity.core.utils.SystemUtils
import com.landalia.connectivity.corescan.communication.ChannelCallback
import com.landalia.connectivity.corescan.communication.ChannelContract
import com.landalia.connectivity.corescan.communication.CoroutineScopeProvider
import com.landalia.connectivity.corescan.communication.DeviceConnectionListener
import com.landalia.connectivity.corescan.communication.DeviceConnectionRequestStatus
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.corescan.communication.ResponseContract
import com.landalia.connectivity.corescan.communication.TimerFactory
import com.landalia.connectivity.nfcscan.communication.CommunicableNfcDevice
import com.landalia.connectivity.nfcscan.communication.NfcChannelError
import com.landalia.connectivity.nfcscan.communication.NfcCommunicationChannel
import com.landalia.connectivity.nfcscan.communication.NfcIso15693Channel
import com.landalia.connectivity.nfcscan.communication.NfcIso15693Request
import com.landalia.connectivity.nfcscan.communication.extension.sendCommand
import com.landalia.connectivity.nfcscan.model.NfcDevice
import com.landalia.connectivity.nfcscan.model.NfcDeviceContract
import com.landalia.connectivity.nfcscan.model.NfcPeripheral
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.nfc.Iso15693TagStandIn

/**
 * Needed for Deferred.getCompleted in the lost-tag test.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class NfcIso15693ChannelTest {

    private val bufferOn = NfcIso15693Request(0x02, byteArrayOf(0xAE.toByte(), 0x02, 0x0D), byteArrayOf(0x01))
    private val readBufferRegister = NfcIso15693Request(0x02, byteArrayOf(0xAD.toByte(), 0x02, 0x0D), byteArrayOf())

    /**
     * A tag with id 7, 7, 7, 7 and a text NDEF record; tests switch its present flag and read back
     * the frames it was sent.
     */
    private val standIn = Iso15693TagStandIn(
        byteArrayOf(7, 7, 7, 7),
        NdefMessage(NdefRecord.createMime("text/plain", "battery".toByteArray()))
    )
    private lateinit var context: Context
    private lateinit var peripheral: NfcPeripheral
    /**
     * Channel and device events land here as strings, so tests can assert their order.
     */
    private val events = mutableListOf<String>()

    private val channelEvents = object : ChannelCallback<NfcChannelError> {
        override fun onConnected() { events += "connected" }
        override fun onDisconnected() { events += "disconnected" }
        override fun onError(error: NfcChannelError) { events += "error $error" }
    }

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        nfcEnabled(true)
        peripheral = NfcPeripheral(
            tag = standIn.tag,
            ndef = Ndef.get(standIn.tag),
            availabilityUtil = SystemUtils(context),
            discoveryTimestamp = 0L
        )
    }

    /**
     * Toggles the shadow adapter's enabled state, which the channel checks before connecting and
     * sending.
     */
    private fun nfcEnabled(enabled: Boolean) = shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(enabled)

    /**
     * Each call makes a new channel on the same peripheral with channelEvents registered.
     */
    private fun channel() = peripheral.createChannel(NfcIso15693Channel::class.java).apply { addCallback(channelEvents) }

    @Test
    fun peripheralChannelSendsCommandsAndReturnsTheTagsAnswer() {
        val channel = channel()
        channel.connect()
        var answer: ByteArray? = null
        // The answer is asserted right after send without waiting, so here the callback has run
        // before send returns.
        channel.send(bufferOn) { answer = it }

        assertArrayEquals(byteArrayOf(0x00), answer)
        assertArrayEquals(byteArrayOf(0x02, 0xAE.toByte(), 0x02, 0x0D, 0x01), standIn.frames.single())
        assertArrayEquals(byteArrayOf(0x00, 0x01), runBlocking { channel.sendCommand(readBufferRegister) })
        assertEquals(listOf("connected"), events)
    }

    @Test
    fun nfcOffIsReportedAndNothingIsSent() {
        val channel = channel()
        nfcEnabled(false)
        channel.connect()
        channel.send(bufferOn) { events += "answer" }
        // connect and send each report NFC_DISABLED once, and send's callback is not called.
        assertEquals(listOf("error NFC_DISABLED", "error NFC_DISABLED"), events)
        assertEquals(0, standIn.frames.size)
    }

    @Test
    fun lostTagFailsTheCommandAndClosesTheChannel() {
        val channel = channel()
        channel.connect()
        // With the tag gone, sending fails with TAG_REMOVED and the channel closes itself, which
        // is reported as disconnected.
        standIn.present = false
        events.clear()
        // The suspend form resumes with an empty answer instead of hanging.
        val answer = CoroutineScope(Dispatchers.Unconfined).async { channel.sendCommand(bufferOn) }
        // Unconfined runs the coroutine in place, so the Deferred must already be complete;
        // otherwise getCompleted would throw.
        assertArrayEquals(byteArrayOf(), answer.getCompleted())
        assertEquals(listOf("error TAG_REMOVED", "disconnected"), events)
    }

    /** Gives the raw channel the response form the device layer takes. */
    class RawResponse(override val response: ByteArray, override val error: NfcChannelError? = null) :
        ResponseContract<ByteArray, NfcChannelError?>

    /**
     * Adapts NfcIso15693Channel to ChannelContract by wrapping each raw answer in a RawResponse
     * with no error, so errors arrive only through the callbacks.
     */
    class RawChannel(private val channel: NfcIso15693Channel) :
        ChannelContract<NfcIso15693Request, RawResponse, NfcChannelError> {
        override fun connect() = channel.connect()
        override fun disconnect() = channel.disconnect()
        override fun addCallback(callback: ChannelCallback<NfcChannelError>) = channel.addCallback(callback)
        override fun removeCallback(callback: ChannelCallback<NfcChannelError>) = channel.removeCallback(callback)
        override fun send(request: NfcIso15693Request, responseCallback: ResponseCallback<RawResponse>) =
            channel.send(request) { responseCallback.onResponse(RawResponse(it)) }
    }

    /**
     * A bare NfcDevice with a fixed identifier and timestamp, which is enough for the device layer
     * to wrap.
     */
    class Reader(peripheral: NfcPeripheral) : NfcDevice(peripheral) {
        override val identifier = "reader"
        override val discoveryTimestamp = 0L
    }

    /**
     * Builds the device stack fresh for each test, with its connection events recorded in events.
     */
    private fun device(): CommunicableNfcDevice<RawChannel, NfcIso15693Request, RawResponse, ByteArray, NfcChannelError?> {
        // Separate scopes: the channel cancels its task scope on an error.
        fun now() = CoroutineScope(Dispatchers.Unconfined)
        val channel = NfcCommunicationChannel<RawChannel, NfcIso15693Request, RawResponse, ByteArray, NfcChannelError?>(
            RawChannel(peripheral.createChannel(NfcIso15693Channel::class.java)), now(), TimerFactory(), CoroutineScopeProvider(now())
        )
        return object : CommunicableNfcDevice<RawChannel, NfcIso15693Request, RawResponse, ByteArray, NfcChannelError?>(
            Reader(peripheral), channel, now()
        ) {
            // A send timeout is recorded in events instead of reaching the caller.
            override fun notifySendTimeoutError(responseCallback: ResponseCallback<RawResponse>) { events += "send timeout" }
            override val maxSendOnTimeoutRetryCount = 0
            override val discoveryTimestamp = 0L
        }.apply {
            addConnectionListener(object : DeviceConnectionListener<NfcDeviceContract, NfcChannelError> {
                override fun onConnected(device: NfcDeviceContract) { events += "device connected" }
                override fun onDisconnected(device: NfcDeviceContract) { events += "device disconnected" }
                override fun onConnectionFailed(error: NfcChannelError) { events += "device failed $error" }
            })
        }
    }

    @Test
    fun deviceConnectsWithinTimeoutBoundsAndSends() {
        val device = device()
        // 4 and 31 are refused as out of range without any connection event, while 5 is accepted.
        assertEquals(DeviceConnectionRequestStatus.CONNECTION_TIMEOUT_IS_OUT_OF_RANGE, device.connect(4))
        assertEquals(DeviceConnectionRequestStatus.CONNECTION_TIMEOUT_IS_OUT_OF_RANGE, device.connect(31))
        assertEquals(DeviceConnectionRequestStatus.SUCCESS, device.connect(5))
        var answer: ByteArray? = null
        device.send(bufferOn, 5) { answer = it.response }
        assertArrayEquals(byteArrayOf(0x00), answer)
        assertEquals(listOf("device connected"), events)
    }

    @Test
    fun deviceConnectWithNfcOffFailsWithoutRetry() {
        nfcEnabled(false)
        val device = device()
        device.connect(5)
        // With NFC off, one connect(5) yields a disconnect followed by a single failure, and
        // nothing more.
        assertEquals(listOf("device disconnected", "device failed NFC_DISABLED"), events)
    }
}
