/*
 * Sealed wrapper pairing each sensor-tag step with its BLE request.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.blescan.communication.model.BleRequestContract

sealed class SensorTagRequest (val request: BleRequestContract)
