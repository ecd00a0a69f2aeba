/*
 * Abstract base for BLE devices, holding the peripheral it wraps.
 */
package com.landalia.connectivity.blescan.model

abstract class BleDevice constructor(override val peripheral: BlePeripheral) :
    BleDeviceContract
