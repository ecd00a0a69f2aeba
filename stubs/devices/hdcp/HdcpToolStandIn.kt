// STAND-IN, used by tests only: plays an HDCP tool at the far end of a BLE link, over Robolectric's
// GATT shadows. It is not part of the product. It takes the telegrams the code writes on the HDCP
// write characteristic, checks their CRCs (CRC8 of the head, CRC16 of a data block), keeps lists and
// hrids in memory and answers through notifications on the notify characteristic, each answer
// computed from its request (no canned byte strings), with an error code when asked for something
// it lacks (a list never initialised, a block past the end, an activity-log entry it doesn't have).
package com.landalia.connectivity.stubs.hdcp

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.util.UUID

class HdcpToolStandIn(
    private val bluetoothDevice: BluetoothDevice,
    /** hrids the tool knows, with the raw little-endian value it holds for each */
    val values: MutableMap<Int, ByteArray>,
    private val hridsPerBlock: Int = 4,
    /** list slots the tool offers (ids 0 until maxLists), reported as a capability */
    private val maxLists: Int = 16,
    /** an activity-log read may not cross a page of this many entries (EEPROM page) */
    private val logPageEntries: Int = 16,
    /** activity-log entries: timestamp (s) and fastenings */
    val activityLog: List<Pair<Long, Long>> = emptyList(),
) {
    val lists = mutableMapOf<Int, List<Int>>()
    val written = mutableMapOf<Int, ByteArray>()
    val jsonLists = mutableSetOf<Int>()
    var demoMode = 0
    /** telegrams received, as the tool saw them */
    val received = mutableListOf<ByteArray>()
    /** when false the tool stays silent (for timeouts) */
    var answering = true
    /** when true the next answer goes out with a broken checksum */
    var corruptNext = false

    private val handler = Handler(Looper.getMainLooper())
    private var pending = byteArrayOf()
    private var notifying = false
    private lateinit var gatt: BluetoothGatt
    private lateinit var app: BluetoothGattCallback
    private val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val writeChar = BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
    private val notifyChar = BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)

    init {
        notifyChar.addDescriptor(BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(writeChar)
        service.addCharacteristic(notifyChar)
        shadowOf(bluetoothDevice).setGattConnectionInterceptor { newGatt ->
            gatt = newGatt
            val shadow = shadowOf(newGatt)
            shadow.addDiscoverableService(service)
            shadow.allowCharacteristicNotification(notifyChar)
            app = shadow.gattCallback
            shadow.setGattCallback(Interceptor())
            handler.post { shadow.notifyConnection(bluetoothDevice.address) }
        }
    }

    private inner class Interceptor : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) = app.onConnectionStateChange(gatt, status, newState)
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(gatt, mtu, status)
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)
        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (descriptor.uuid == CCC) notifying = descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            app.onDescriptorWrite(gatt, descriptor, status)
        }
        @Deprecated("framework form") override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) = app.onCharacteristicRead(gatt, characteristic, status)
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val chunk = characteristic.value.copyOf()
            app.onCharacteristicWrite(gatt, characteristic, status)
            if (characteristic.uuid == WRITE) take(chunk)
        }
    }

    private fun take(chunk: ByteArray) {
        pending += chunk
        if (pending.size < 6) return
        val expected = 6 + if (hasBlock(pending)) u16(pending, 3) + 2 else 0
        if (pending.size < expected) return
        val telegram = pending.copyOf(expected)
        pending = byteArrayOf()
        received += telegram
        if (answering) handler.post { notify(answer(telegram)) }
    }

    /** answers go out only while the central has notifications enabled through the CCC descriptor */
    private fun notify(bytes: ByteArray) {
        if (!notifying) return
        if (corruptNext) bytes[bytes.size - 1] = (bytes[bytes.size - 1] + 1).toByte()
        corruptNext = false
        notifyChar.value = bytes
        @Suppress("DEPRECATION")
        app.onCharacteristicChanged(gatt, notifyChar)
    }

    private fun hasBlock(t: ByteArray) = t[0] == HRID && u16(t, 3) != 0

    // ---- answers ----

    private fun answer(t: ByteArray): ByteArray {
        if (crc8(t.copyOf(5)) != t[5]) return head(0x81, t[1], t[2], 0, 0)
        val block = if (hasBlock(t)) t.copyOfRange(6, t.size - 2) else byteArrayOf()
        if (hasBlock(t) && !crc16(block).contentEquals(t.copyOfRange(t.size - 2, t.size))) return appError(t, 0xFE)
        val listId = t[2].toInt() and 0xFF
        return when (t[0]) {
            HRID -> when (t[1].toInt()) {
                0x01 -> capabilities(t, block)
                0x02 -> readHrids(t, listId)
                0x03 -> if (listId >= maxLists) appError(t, 0x02) else if (listId in lists) appError(t, 0x05) else {
                    lists[listId] = (0 until u16(block, 0)).map { u16(block, 2 + 2 * it) }
                    head(HRID.toInt(), t[1], t[2], 0, 0)
                }
                0x04 -> withList(t, listId) {
                    if (block[0].toInt() == 1) { if (block[1].toInt() == 1) jsonLists += listId else jsonLists -= listId }
                    head(HRID.toInt(), t[1], t[2], 0, 0)
                }
                0x05 -> withList(t, listId) {
                    val data = block.copyOfRange(5, block.size)
                    written[listId] = (if (u16(block, 0) == 0) byteArrayOf() else written[listId] ?: byteArrayOf()) + data
                    head(HRID.toInt(), t[1], t[2], 0, 0)
                }
                0x06 -> withList(t, listId) { readBlock(t, u16(block, 0), listData(listId), byteArrayOf()) }
                0x07 -> withList(t, listId) { readBlock(t, u16(block, 0), listData(listId), ByteArray(8).also { it[0] = 1 }) }
                0x08 -> withList(t, listId) { lists -= listId; written -= listId; head(HRID.toInt(), t[1], t[2], 0, 0) }
                else -> appError(t, 0x01)
            }
            DEMO -> { if (t[1].toInt() != 2) demoMode = t[1].toInt(); head(DEMO.toInt(), demoMode.toByte(), 0, 0, 0) }
            LOG -> activityLog(t)
            else -> head(0x84, t[1], t[2], t[3], t[4])
        }
    }

    private fun withList(t: ByteArray, listId: Int, answer: () -> ByteArray) =
        if (listId in lists) answer() else appError(t, 0x03)

    private fun listData(listId: Int): ByteArray = written[listId] ?: if (listId in jsonLists)
        lists.getValue(listId).joinToString(",", "{", "}") { "\"$it\":${le(values[it] ?: byteArrayOf())}" }.toByteArray()
    else lists.getValue(listId).fold(byteArrayOf()) { acc, hrid -> acc + (values[hrid] ?: byteArrayOf()) }

    // block index (2), last flag (1), [entry index], length (2), data; at most 16 data bytes a block
    private fun readBlock(t: ByteArray, index: Int, data: ByteArray, entryIndex: ByteArray): ByteArray {
        val chunks = data.toList().chunked(16).map { it.toByteArray() }.ifEmpty { listOf(byteArrayOf()) }
        if (index >= chunks.size) return appError(t, 0x0D)
        val last = if (index == chunks.size - 1) 1 else 0
        return withBlock(t[0].toInt(), t[1], t[2], le16(index) + byteArrayOf(last.toByte()) + entryIndex + le16(chunks[index].size) + chunks[index])
    }

    private fun readHrids(t: ByteArray, index: Int): ByteArray {
        val chunks = values.keys.sorted().chunked(hridsPerBlock)
        if (index >= chunks.size) return appError(t, 0x0D)
        return withBlock(HRID.toInt(), t[1], t[2], chunks[index].fold(byteArrayOf()) { acc, h -> acc + le16(h) })
    }

    private fun capabilities(t: ByteArray, block: ByteArray): ByteArray = when (t[2].toInt()) {
        0x01 -> withBlock(HRID.toInt(), t[1], t[2], byteArrayOf(3, 2, 1))
        0x02 -> withBlock(HRID.toInt(), t[1], t[2], byteArrayOf(0x03))
        0x07 -> withBlock(HRID.toInt(), t[1], t[2], byteArrayOf(0x03, 0x00))
        0x08 -> if (block.size == 2) head(HRID.toInt(), t[1], t[2], 0, 0) else appError(t, 0x0E)
        0x03 -> withBlock(HRID.toInt(), t[1], t[2], le16(maxLists))
        else -> appError(t, 0x06)
    }

    private fun activityLog(t: ByteArray): ByteArray {
        val count = u16(t, 3) / 8
        val address = u16(t, 1)
        val start = (address - LOG_TYPES.filter { it <= address }.max()) / 8
        if (start / logPageEntries != (start + count - 1) / logPageEntries) return head(0x8B, t[1], t[2], t[3], t[4])
        if (start >= activityLog.size) return head(0x88, t[1], t[2], t[3], t[4])
        val entries = activityLog.drop(start).take(count)
        return withBlock(LOG.toInt(), t[1], t[2], entries.fold(byteArrayOf()) { acc, (ts, f) -> acc + le32(ts) + le32(f) })
    }

    // ---- telegram building ----

    private fun head(control: Int, a0: Byte, a1: Byte, d0: Byte, d1: Byte): ByteArray {
        val h = byteArrayOf(control.toByte(), a0, a1, d0, d1)
        return h + crc8(h)
    }

    private fun withBlock(control: Int, a0: Byte, a1: Byte, block: ByteArray): ByteArray {
        val len = le16(block.size)
        return head(control, a0, a1, len[0], len[1]) + block + crc16(block)
    }

    // application error 0x87: address[1] carries the list / block id, data[1] the code
    private fun appError(t: ByteArray, code: Int) = head(0x87, t[1], t[2], 0, code.toByte())

    companion object {
        val SERVICE: UUID = UUID.fromString("00020000-0000-0000-030C-4E785D6BF089")
        val WRITE: UUID = UUID.fromString("00020001-0000-0000-030C-4E785D6BF089")
        val NOTIFY: UUID = UUID.fromString("00020002-0000-0000-030C-4E785D6BF089")
        val CCC: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        private const val HRID = 0xBE.toByte()
        private const val DEMO = 0x1F.toByte()
        private const val LOG = 0x0D.toByte()
        private val LOG_TYPES = listOf(0x4000, 0xC200, 0x2000, 0xAB00)

        fun u16(b: ByteArray, at: Int) = (b[at].toInt() and 0xFF) or ((b[at + 1].toInt() and 0xFF) shl 8)
        fun le16(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte())
        fun le32(v: Long) = ByteArray(4) { (v shr (8 * it)).toByte() }
        fun le(b: ByteArray) = b.foldIndexed(0L) { i, acc, x -> acc or ((x.toLong() and 0xFF) shl (8 * i)) }
        fun crc8(b: ByteArray) = b.fold(0) { acc, x -> acc xor x.toInt() }.toByte()
        fun crc16(b: ByteArray): ByteArray {
            var crc = 0xFFFF
            for (x in b) {
                crc = ((crc shl 8) or (crc ushr 8)) and 0xFFFF
                crc = crc xor (x.toInt() and 0xFF)
                crc = crc xor ((crc and 0xFF) shr 4)
                crc = crc xor ((crc shl 12) and 0xFFFF)
                crc = crc xor (((crc and 0xFF) shl 5) and 0xFFFF)
            }
            return le16(crc)
        }
    }
}
