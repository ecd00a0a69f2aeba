// STAND-IN, used by tests only: plays a BLE sensor tag for the host tests (its advertisement and
// its GATT server behind Robolectric's BluetoothLeScanner/BluetoothGatt shadows), because the
// host has no radio. It is not a real tag nor a copy of one's firmware: it keeps a mode, a clock
// and a time zone and works out every answer from that state and the request. Not product code.
package com.landalia.connectivity.stubs.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothLeScanner
import java.util.UUID

/**
 * A sensor tag with serial number [serial] (decimal digits) at [address].
 * - [advertise] puts its advertisement on the air: manufacturer data of company 0x030C laid out
 *   as [version 4 and region 0 in one byte, material number (3 bytes), serial (4 bytes)] and a
 *   HiDaMo block: in storage mode group 9 (its clock), 19 bytes in all; once activated group 10
 *   (clock and time zone), 20 bytes. Times are seconds, little-endian.
 * - its GATT service has three characteristics: mode (read: 2 storage, 0 activated), setup and
 *   time. A login is a write to setup of the 3-byte password and five zero bytes ([password],
 *   by default the last three bytes of the MAC); a wrong one is refused with
 *   GATT_INSUFFICIENT_AUTHENTICATION. Once logged in (until the link drops) it takes a time write
 *   (seconds, then a time-zone code 1..38) and the activate command (0x22 x7, 0x02), after which
 *   reading setup gives the command back with byte 6 set to 0xAA (done). Reading time gives its
 *   running clock and time zone.
 * With [silent] it never answers a connection attempt; with [dropsLink] it drops the link instead
 * of answering the next write.
 */
class SensorTagStandIn(
    val serial: String,
    val address: String = "C0:FF:EE:A1:B2:C3",
    val password: ByteArray = address.split(":").takeLast(3).map { it.toInt(16).toByte() }.toByteArray(),
) {
    enum class Mode(val code: Int) { ACTIVATED(0), STORAGE(2) }

    var mode = Mode.STORAGE

    /** The tag's clock, epoch milliseconds (whole seconds), running from when it was last set. */
    var time: Long
        get() = clockBase + (System.currentTimeMillis() - clockSetAt)
        set(value) {
            clockBase = value / 1000 * 1000
            clockSetAt = System.currentTimeMillis()
        }
    private var clockBase = 0L
    private var clockSetAt = System.currentTimeMillis()

    /** The tag's time zone as a utc_time_offset code (15 is GMT+00:00). */
    var timezone = 15
    var silent = false
    var dropsLink = false

    val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)

    private var loggedIn = false
    private var setup = ByteArray(8)
    private var advertisement: ScanResult? = null

    private fun characteristic(uuid: UUID) = BluetoothGattCharacteristic(
        uuid,
        BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE,
        BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
    ).apply { setValue(ByteArray(0)) }

    private val service = BluetoothGattService(uuid(0x4000), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        listOf(TIME, SETUP, MODE).forEach { addCharacteristic(characteristic(it)) }
    }

    init {
        shadowOf(device).setGattConnectionInterceptor { gatt -> if (!silent) accept(gatt) }
    }

    /** Advertises the tag's present state, in place of what it advertised before. */
    fun advertise() {
        val seconds = le(time / 1000, 4)
        val block = if (mode == Mode.STORAGE) byteArrayOf(9) + seconds else byteArrayOf(10) + seconds + timezone.toByte()
        val data = (byteArrayOf((4 shl 2).toByte()) + le(MATERIAL_NUMBER, 3) + le(serial.toLong(), 4) + block)
            .copyOf(if (mode == Mode.STORAGE) 19 else 20)
        val bytes = byteArrayOf(2, 1, 6, (3 + data.size).toByte(), 0xFF.toByte(), 0x0C, 0x03) + data
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, bytes) as ScanRecord
        // Every advertisement is reported at a fixed RSSI of -50. On a radio, strength varies with
        // distance.
        val result = ScanResult(device, record, -50, System.nanoTime())
        val radio = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        // The shadow keeps every result it was given and offers them to each scan it starts.
        @Suppress("UNCHECKED_CAST")
        val onAir = ShadowBluetoothLeScanner::class.java.getDeclaredField("scanResults")
            .apply { isAccessible = true }.get(radio) as MutableSet<ScanResult>
        advertisement?.let { onAir.remove(it) }
        advertisement = result
        radio.addScanResult(result)
        // Scans already running see this advertisement once, at this call. A real tag repeats it
        // at its advertising interval, so a CALLBACK_TYPE_ALL_MATCHES scan would keep receiving
        // it.
        radio.scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
    }

    private fun accept(gatt: BluetoothGatt) {
        val shadowGatt = shadowOf(gatt)
        shadowGatt.addDiscoverableService(service)
        shadowGatt.setGattCallback(Server(shadowGatt.gattCallback))
        shadowGatt.notifyConnection(address)
    }

    private fun read(uuid: UUID): ByteArray = when (uuid) {
        MODE -> byteArrayOf(mode.code.toByte())
        TIME -> le(time / 1000, 4) + timezone.toByte()
        else -> setup.copyOf()
    }

    private fun write(uuid: UUID, data: ByteArray): Int = when {
        uuid == SETUP && data.size == 8 && data.drop(3).all { it == 0.toByte() } -> {
            loggedIn = data.copyOf(3).contentEquals(password)
            if (loggedIn) BluetoothGatt.GATT_SUCCESS else BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION
        }
        uuid == MODE -> BluetoothGatt.GATT_WRITE_NOT_PERMITTED
        !loggedIn -> BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION
        uuid == TIME && data.size == 5 && data[4] in 1..38 -> {
            time = (data.copyOf(4).reversed().fold(0L) { acc, b -> acc shl 8 or (b.toLong() and 0xFF) }) * 1000
            timezone = data[4].toInt()
            BluetoothGatt.GATT_SUCCESS
        }
        uuid == SETUP && data.contentEquals(ACTIVATE) -> {
            mode = Mode.ACTIVATED
            setup = data.copyOf().also { it[6] = 0xAA.toByte() }
            BluetoothGatt.GATT_SUCCESS
        }
        else -> BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED
    }

    /** Sits between the shadow and the central's callback and answers as the tag would. */
    private inner class Server(private val central: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState != BluetoothProfile.STATE_CONNECTED) loggedIn = false
            central.onConnectionStateChange(gatt, status, newState)
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = central.onMtuChanged(gatt, minOf(mtu, 247), status)

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = central.onServicesDiscovered(gatt, status)

        @Deprecated("pre-API-33 form, the one the channel uses")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            characteristic.setValue(read(characteristic.uuid))
            central.onCharacteristicRead(gatt, characteristic, status)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (dropsLink) {
                dropsLink = false
                shadowOf(gatt).notifyDisconnection(address)
                return
            }
            central.onCharacteristicWrite(gatt, characteristic, write(characteristic.uuid, characteristic.value.copyOf()))
        }
    }

    companion object {
        const val MATERIAL_NUMBER = 2282471L
        private fun uuid(short: Int) = UUID.fromString("99db%04x-0000-0000-030C-0800200c9a66".format(short))
        private val TIME = uuid(0x4001)
        private val SETUP = uuid(0x4002)
        private val MODE = uuid(0x4003)
        private val ACTIVATE = ByteArray(8) { if (it < 7) 0x22 else 0x02 }
        private fun le(value: Long, size: Int) = ByteArray(size) { (value shr (8 * it)).toByte() }
    }
}
