// STAND-IN, used by tests only: plays a BLE peripheral (its GATT server) for the host tests,
// because Robolectric's ShadowBluetoothGatt records writes but neither negotiates an MTU, echoes
// data nor sends notifications. It is not part of the product.
package com.landalia.connectivity.stubs.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * One service with one characteristic (read, write, notify, with its CCC descriptor).
 * - connects when the central calls connectGatt, and grants at most [maxMtu] on an MTU request;
 * - a read returns the characteristic's value: [initialValue] followed by every byte written so far;
 * - each written chunk is appended to that value and, while the central has notifications enabled
 *   through the CCC descriptor, echoed back at once as a notification.
 * With [connectable] false it never answers a connection attempt (out of range); the first
 * [mtuRefusals] links come up while the host cannot issue an MTU request (requestMtu fails).
 */
class GattPeripheralStandIn(
    device: BluetoothDevice,
    initialValue: ByteArray,
    private val maxMtu: Int = 247,
    private val connectable: Boolean = true,
    private var mtuRefusals: Int = 0
) {
    val serviceUuid: UUID = UUID.fromString("0000feed-0000-1000-8000-00805f9b34fb")
    val characteristicUuid: UUID = UUID.fromString("0000beef-0000-1000-8000-00805f9b34fb")

    /** Every chunk the central wrote, in arrival order. */
    val receivedChunks = mutableListOf<ByteArray>()
    var notificationsEnabled = false
        private set
    var connections = 0
        private set

    private var value: ByteArray = initialValue
    private val characteristic = BluetoothGattCharacteristic(
        characteristicUuid,
        BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or
            BluetoothGattCharacteristic.PROPERTY_NOTIFY,
        BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
    ).apply {
        // The CCC descriptor is write-only here. By the Bluetooth specification, a client can also
        // read it.
        addDescriptor(BluetoothGattDescriptor(CCC_UUID, BluetoothGattDescriptor.PERMISSION_WRITE))
        setValue(initialValue)
    }
    private val service = BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        .apply { addCharacteristic(characteristic) }

    init {
        shadowOf(device).setGattConnectionInterceptor { newGatt -> if (connectable) accept(newGatt) }
    }

    private fun accept(newGatt: BluetoothGatt) {
        connections++
        val shadowGatt = shadowOf(newGatt)
        shadowGatt.addDiscoverableService(service)
        shadowGatt.allowCharacteristicNotification(characteristic)
        shadowGatt.setGattCallback(Server(shadowGatt.gattCallback, newGatt))
        shadowGatt.notifyConnection(newGatt.device.address)
    }

    /** Sits between the shadow and the central's callback and answers as the peripheral would. */
    private inner class Server(private val central: BluetoothGattCallback, gatt: BluetoothGatt) : BluetoothGattCallback() {
        private val shadowGatt = shadowOf(gatt)

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            // The shadow refuses requestMtu while it has no callback.
            val refuseMtu = newState == BluetoothProfile.STATE_CONNECTED && mtuRefusals-- > 0
            if (refuseMtu) shadowGatt.setGattCallback(null)
            central.onConnectionStateChange(gatt, status, newState)
            if (refuseMtu) shadowGatt.setGattCallback(this)
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) =
            central.onMtuChanged(gatt, minOf(mtu, maxMtu), status)

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) =
            central.onServicesDiscovered(gatt, status)

        @Deprecated("pre-API-33 form, the one the channel uses")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
            central.onCharacteristicRead(gatt, characteristic, status)

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val chunk = characteristic.value.copyOf()
            receivedChunks.add(chunk)
            value += chunk
            if (notificationsEnabled) notifyValue(gatt, characteristic, chunk)
            central.onCharacteristicWrite(gatt, characteristic, status)
            // What the central reads next is the peripheral's value, not its own last write.
            characteristic.setValue(value)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (descriptor.uuid == CCC_UUID) {
                // Only the exact ENABLE_NOTIFICATION_VALUE turns notifications on. By the
                // Bluetooth CCC layout, any value with bit 0 set enables them, so {0x03, 0x00}
                // leaves them off here.
                notificationsEnabled =
                    descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            }
            central.onDescriptorWrite(gatt, descriptor, status)
        }

        private fun notifyValue(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, data: ByteArray) {
            val written = characteristic.value
            characteristic.setValue(data)
            central.onCharacteristicChanged(gatt, characteristic, data)
            characteristic.setValue(written)
        }
    }

    companion object {
        val CCC_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
