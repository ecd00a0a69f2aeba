package com.landalia.connectivity.blescan

import android.bluetooth.BluetoothGatt
import com.landalia.connectivity.blescan.communication.BleChannel
import com.landalia.connectivity.blescan.communication.BleChannelConfiguration
import com.landalia.connectivity.blescan.communication.BleChannelError
import com.landalia.connectivity.blescan.communication.extension.sendRequest
import com.landalia.connectivity.blescan.communication.model.BleReadRequest
import com.landalia.connectivity.blescan.communication.model.BleReadWriteResponse
import com.landalia.connectivity.blescan.communication.model.BleResponse
import com.landalia.connectivity.blescan.communication.model.BleSubcribeRequest
import com.landalia.connectivity.blescan.communication.model.BleSubscribeResponse
import com.landalia.connectivity.blescan.communication.model.BleWriteRequest
import com.landalia.connectivity.corescan.communication.ChannelCallback
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.stubs.ble.GattPeripheralStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BleChannelTest {

    /**
     * Records each channel callback in arrival order, so a test can compare the whole sequence.
     * Connection changes are stored as plain strings and errors as the error value itself.
     */
    private class Events : ChannelCallback<BleChannelError> {
        val log = mutableListOf<Any>()
        override fun onConnected() { log += "connected" }
        override fun onDisconnected() { log += "disconnected" }
        override fun onError(error: BleChannelError) { log += error }
    }

    private val address = "00:11:22:33:44:55"

    /**
     * The callback is registered before returning, so errors raised by the very first send, such
     * as NOT_CONNECTED, land in the log.
     */
    private fun open(events: Events): BleChannel {
        val channel = BleHost.peripheral(address).createChannel(BleChannel::class.java)
        channel.setConfiguration(BleChannelConfiguration(otdLength = 512, serviceBytesCount = 3))
        channel.addCallback(events)
        return channel
    }

    @Test
    fun channelConnectsReadsWritesInChunksAndReceivesNotifications() {
        BleHost.ready()
        val peripheral = GattPeripheralStandIn(BleHost.device(address), "hello".toByteArray())
        val events = Events()
        val channel = open(events)
        val service = peripheral.serviceUuid
        val characteristic = peripheral.characteristicUuid

        channel.connect()
        assertEquals(listOf<Any>("connected"), events.log)

        val notifications = mutableListOf<ByteArray>()
        var subscribed: BleResponse? = null
        // This one callback receives both the subscribe acknowledgement and every later
        // notification. Notifications arrive as BleReadWriteResponse and are collected. Any other
        // response is kept as the subscription result.
        channel.send(BleSubcribeRequest(service, characteristic, true), object : ResponseCallback<BleResponse> {
            override fun onResponse(response: BleResponse) {
                val update = response.response
                if (update is BleReadWriteResponse) notifications += update.byteBuffer!! else subscribed = response
            }
        })
        // The check runs straight after send with no waiting, so the acknowledgement must already
        // have been delivered by then.
        assertTrue(subscribed!!.response is BleSubscribeResponse)

        runBlocking {
            val read = channel.sendRequest(BleReadRequest(service, characteristic))
            assertArrayEquals("hello".toByteArray(), (read.response as BleReadWriteResponse).byteBuffer)

            // The stand-in grants an MTU of 247, so chunks hold 247 - 3 = 244 bytes.
            val payload = ByteArray(600) { it.toByte() }
            val written = channel.sendRequest(BleWriteRequest(service, characteristic, payload))
            assertNull(written.error)
            // 600 bytes split as 244 + 244 + 112.
            assertEquals(listOf(244, 244, 112), peripheral.receivedChunks.map { it.size })
            // Each chunk is echoed as one notification, so joining them in order rebuilds the
            // payload.
            assertArrayEquals(payload, notifications.reduce { a, b -> a + b })

            val readBack = channel.sendRequest(BleReadRequest(service, characteristic))
            assertArrayEquals("hello".toByteArray() + payload, (readBack.response as BleReadWriteResponse).byteBuffer)

            // Unsubscribing turns the peripheral's notifications off and stops routing them.
            channel.sendRequest(BleSubcribeRequest(service, characteristic, false))
            assertFalse(peripheral.notificationsEnabled)
            channel.sendRequest(BleWriteRequest(service, characteristic, byteArrayOf(1)))
            // The count stays at the three chunk notifications, because the one-byte write after
            // unsubscribing produces none.
            assertEquals(3, notifications.size)
        }

        channel.disconnect()
        assertEquals(listOf<Any>("connected", "disconnected"), events.log)
    }

    @Test
    fun channelWithoutConfigurationWritesInChunksOfTheNegotiatedMtu() {
        BleHost.ready()
        val peripheral = GattPeripheralStandIn(BleHost.device(address), byteArrayOf(), maxMtu = 23)
        val channel = BleHost.peripheral(address).createChannel(BleChannel::class.java)
        channel.connect()

        runBlocking {
            val payload = ByteArray(50) { it.toByte() }
            val written = channel.sendRequest(BleWriteRequest(peripheral.serviceUuid, peripheral.characteristicUuid, payload))
            assertNull(written.error)
        }
        // With no configuration, nothing is reserved per chunk, so 50 bytes split as 23 + 23 + 4.
        assertEquals(listOf(23, 23, 4), peripheral.receivedChunks.map { it.size })
    }

    @Test
    fun sendWithoutConnectionAndUnknownCharacteristicAreChannelErrors() {
        BleHost.ready()
        val peripheral = GattPeripheralStandIn(BleHost.device(address), byteArrayOf(1))
        val events = Events()
        val channel = open(events)
        val read = BleReadRequest(peripheral.serviceUuid, peripheral.characteristicUuid)
        val ignored = object : ResponseCallback<BleResponse> {
            override fun onResponse(response: BleResponse) {}
        }

        // A send before connect is reported through onError on the channel callback rather than
        // through the response callback.
        channel.send(read, ignored)
        assertEquals(listOf<Any>(BleChannelError.NOT_CONNECTED), events.log)

        channel.connect()
        // Passing the service UUID in the characteristic slot names a characteristic the
        // peripheral lacks, which surfaces as CONNECTION_INTERNAL_ERROR.
        channel.send(BleReadRequest(peripheral.serviceUuid, peripheral.serviceUuid), ignored)
        assertEquals(BleChannelError.CONNECTION_INTERNAL_ERROR, events.log.last())
    }

    @Test
    fun disconnectWhileStillConnectingClosesTheGatt() {
        BleHost.ready()
        // No peripheral answers, so the link stays connecting.
        val gatts = mutableListOf<BluetoothGatt>()
        // Collects each BluetoothGatt that a connection attempt creates, so the test can inspect
        // it afterwards.
        shadowOf(BleHost.device(address)).setGattConnectionInterceptor { gatts += it }
        val events = Events()
        val channel = open(events)

        channel.connect()
        channel.disconnect()
        // The log holds no "connected", because the link never came up before disconnect.
        assertEquals(listOf<Any>("disconnected"), events.log)
        // single() also asserts that exactly one GATT was created.
        assertTrue(shadowOf(gatts.single()).isClosed)
    }
}
