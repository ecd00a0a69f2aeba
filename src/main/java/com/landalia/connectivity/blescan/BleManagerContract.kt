/*
 * Exposes a nullable Android BLE scanner for the scan code to use.
 */
package com.landalia.connectivity.blescan

import android.bluetooth.le.BluetoothLeScanner

interface BleManagerContract {
    val bluetoothLeScanner: BluetoothLeScanner?
}
