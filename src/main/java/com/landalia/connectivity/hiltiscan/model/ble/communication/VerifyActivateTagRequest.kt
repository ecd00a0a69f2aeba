package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.blescan.communication.model.BleReadRequest

/**
 * Typed wrapper around a BLE read request, told apart from other steps by its class.
 */
internal class VerifyActivateTagRequest(
    bleRequest: BleReadRequest
) : SensorTagRequest(bleRequest)
