/*
 * Wraps a BLE write request as an internal sensor tag request.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.blescan.communication.model.BleWriteRequest

internal class ActivateTagRequest(
    bleRequest: BleWriteRequest
) : SensorTagRequest(
    request = bleRequest
)
