/*
 * Robolectric tests of CommunicableBleDevice connecting, sending and disconnecting through a
 * BleCommunicationChannel. device() wraps either a BleChannel created from a peripheral, talking
 * to GattPeripheralStandIn or to a peripheral that never answers, or a SilentChannel that answers
 * on demand; both scopes use Dispatchers.Unconfined and every timer the channel asks for is the
 * shared ManualTimer. Connection events land in Listener's blocking queue and send results
 * complete a CompletableFuture from future(), so the tests wait with 5-second bounds instead of
 * sleeping.
 */
package com.landalia.connectivity.blescan

import com.landalia.connectivity.blescan.communication.BleChannel
import com.landalia.connectivity.blescan.communication.BleChannelError
import com.landalia.connectivity.blescan.communication.BleCommunicationChannel
import com.landalia.connectivity.blescan.communication.CommunicableBleDevice
import com.landalia.connectivity.blescan.communication.model.BleReadRequest
import com.landalia.connectivity.blescan.communication.model.BleReadWriteResponse
import com.landalia.connectivity.blescan.communication.model.BleRequestContract
import com.landalia.connectivity.blescan.communication.model.BleResponse
import com.landalia.connectivity.blescan.communication.model.BleResponseError
import com.landalia.connectivity.blescan.communication.model.BleSuccessResponse
import com.landalia.connectivity.blescan.model.BleDeviceContract
import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.corescan.communication.ChannelCallback
import com.landalia.connectivity.corescan.communication.ChannelContract
import com.landalia.connectivity.corescan.communication.CommunicableDeviceState
import com.landalia.connectivity.corescan.communication.DeviceConnectionListener
import com.landalia.connectivity.corescan.communication.DeviceConnectionRequestStatus
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.corescan.communication.TimerFactoryContract
import com.landalia.connectivity.stubs.ble.GattPeripheralStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class CommunicableBleDeviceTest {

    private class Listener : DeviceConnectionListener<BleDeviceContract, BleChannelError> {
        val events = LinkedBlockingQueue<Any>()
        override fun onConnected(device: BleDeviceContract) { events += "connected" }
        override fun onDisconnected(device: BleDeviceContract) { events += "disconnected" }
        override fun onConnectionFailed(error: BleChannelError) { events += error }
        /**
         * Waits up to 5 seconds for the next event and returns null if none comes, so a missing
         * event fails the assertion instead of hanging.
         */
        fun next(): Any? = events.poll(5, SECONDS)
    }

    /** A channel whose far end connects but answers only the send numbered [answered], if any. */
    private class SilentChannel(val answered: Int = 0) : ChannelContract<BleRequestContract, BleResponse, BleChannelError> {
        val callbacks = mutableSetOf<ChannelCallback<BleChannelError>>()
        val sent = AtomicInteger()
        /**
         * Connect and disconnect report to the registered callbacks at once, on the calling
         * thread.
         */
        override fun connect() = callbacks.forEach { it.onConnected() }
        override fun disconnect() = callbacks.forEach { it.onDisconnected() }
        override fun send(request: BleRequestContract, responseCallback: ResponseCallback<BleResponse>) {
            // With the default of 0 no send is answered, since the counter's first value is 1.
            if (sent.incrementAndGet() == answered) responseCallback.onResponse(BleResponse())
        }
        override fun addCallback(callback: ChannelCallback<BleChannelError>) { callbacks += callback }
        override fun removeCallback(callback: ChannelCallback<BleChannelError>) { callbacks -= callback }
    }

    private val address = "00:11:22:33:44:66"
    private val timer = ManualTimer()
    private val listener = Listener()

    private fun <C : ChannelContract<BleRequestContract, BleResponse, BleChannelError>> device(
        channel: C, peripheral: BlePeripheral, retries: Int = 0
    ) = object : CommunicableBleDevice<C, BleRequestContract, BleResponse, BleSuccessResponse?, BleResponseError?>(
        TestBleDevice(peripheral), "TestDevice",
        BleCommunicationChannel(channel, CoroutineScope(Dispatchers.Unconfined), object : TimerFactoryContract {
            // The same ManualTimer is returned for every request, so its fields show the most
            // recent schedule or cancel.
            override fun createTimer() = timer
        }),
        CoroutineScope(Dispatchers.Unconfined)
    ) {
        override val discoveryTimestamp = 0L
        // How many more times a timed-out send is sent before notifySendTimeoutError runs; with 1,
        // each request gets at most two attempts.
        override val maxSendOnTimeoutRetryCount = retries
        // When the retries run out, the caller receives a response carrying READ_ERROR.
        override fun notifySendTimeoutError(responseCallback: ResponseCallback<BleResponse>) =
            responseCallback.onResponse(BleResponse(error = BleResponseError.READ_ERROR))
    }.also { it.addConnectionListener(listener) }

    /**
     * Pairs a future with a callback that completes it, so a test can block on the response with a
     * timeout.
     */
    private fun future() = CompletableFuture<BleResponse>().let {
        it to object : ResponseCallback<BleResponse> {
            override fun onResponse(response: BleResponse) { it.complete(response) }
        }
    }

    @Test
    fun deviceConnectsAfterARetrySendsAndKeepsSendingAfterAChannelError() {
        BleHost.ready()
        // The first link fails its MTU request; the channel retries the connection.
        val standIn = GattPeripheralStandIn(BleHost.device(address), "hi".toByteArray(), mtuRefusals = 1)
        val peripheral = BleHost.peripheral(address)
        val device = device(peripheral.createChannel(BleChannel::class.java), peripheral)

        assertEquals(DeviceConnectionRequestStatus.SUCCESS, device.connect(5))
        assertEquals("connected", listener.next())
        // Two connections: the first fails on the refused MTU request and the retry succeeds; the
        // connect timer is cancelled once connected.
        assertEquals(2, standIn.connections)
        assertEquals(CommunicableDeviceState.CONNECTED, device.deviceState)
        assertTrue(timer.cancelled)

        // A request for a characteristic the peripheral lacks fails the channel, not the link.
        device.send(BleReadRequest(standIn.serviceUuid, standIn.serviceUuid), 5, future().second)
        // The failure reaches the listener as onConnectionFailed with CONNECTION_INTERNAL_ERROR,
        // and the next read on the same device still works.
        assertEquals(BleChannelError.CONNECTION_INTERNAL_ERROR, listener.next())

        val (response, callback) = future()
        device.send(BleReadRequest(standIn.serviceUuid, standIn.characteristicUuid), 5, callback)
        // The read returns the bytes the peripheral was given.
        assertArrayEquals("hi".toByteArray(), (response.get(5, SECONDS).response as BleReadWriteResponse).byteBuffer)

        assertEquals(DeviceConnectionRequestStatus.SUCCESS, device.disconnect())
        assertEquals("disconnected", listener.next())
        assertEquals(CommunicableDeviceState.DISCONNECTED, device.deviceState)
    }

    @Test
    fun connectTimeoutIsBoundedAndReportedWhenThePeripheralNeverAnswers() {
        BleHost.ready()
        val peripheral = BleHost.peripheral(address)
        val device = device(peripheral.createChannel(BleChannel::class.java), peripheral)

        // Accepted connect timeouts run from 5 to 30 seconds; 4 and 31 are refused without
        // starting a connection, since the later call still returns SUCCESS.
        assertEquals(DeviceConnectionRequestStatus.CONNECTION_TIMEOUT_IS_OUT_OF_RANGE, device.connect(4))
        assertEquals(DeviceConnectionRequestStatus.CONNECTION_TIMEOUT_IS_OUT_OF_RANGE, device.connect(31))
        assertEquals(DeviceConnectionRequestStatus.SUCCESS, device.connect(30))
        // A second connect while the first is pending is refused rather than restarting it.
        assertEquals(DeviceConnectionRequestStatus.DEVICE_ALREADY_CONNECTING, device.connect(30))
        // The 30-second timeout becomes a timer delay of 30 000 ms.
        assertEquals(30_000L, timer.delayMs)

        // Firing that timer reports CONNECTION_TIMEOUT first, then disconnected, and leaves the
        // device DISCONNECTED.
        timer.fire()
        assertEquals(BleChannelError.CONNECTION_TIMEOUT, listener.next())
        assertEquals("disconnected", listener.next())
        assertEquals(CommunicableDeviceState.DISCONNECTED, device.deviceState)
    }

    @Test
    fun unansweredSendTimesOutInTheQueueAndIsRetriedWithTheWholeBudgetEachTime() {
        BleHost.ready()
        // The first request is answered on its retry, the second never.
        val channel = SilentChannel(answered = 2)
        val device = device(channel, BleHost.peripheral(address), retries = 1)
        device.connect(5)
        assertEquals("connected", listener.next())
        val request = BleReadRequest(java.util.UUID.randomUUID(), java.util.UUID.randomUUID())

        val (answered, answeredCallback) = future()
        // Send 1 goes unanswered and times out; its retry is send 2, which SilentChannel answers,
        // so no error comes back.
        device.send(request, 1, answeredCallback)
        // The test never fires the ManualTimer here, so these one-second send timeouts expire by
        // themselves within the 5-second waits.
        assertEquals(null, answered.get(5, SECONDS).error)

        val (response, callback) = future()
        // Sends 3 and 4 both go unanswered, the one retry is spent and notifySendTimeoutError
        // answers with READ_ERROR, making four sends in all.
        device.send(request, 1, callback)
        assertEquals(BleResponseError.READ_ERROR, response.get(5, SECONDS).error)
        assertEquals(4, channel.sent.get())
    }
}
