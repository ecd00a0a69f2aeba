/*
 * A BLE read step that also carries a time buffer next to its request.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.blescan.communication.model.BleReadRequest

internal class ReadTimezoneRequest(bleRequest: BleReadRequest, val timeBuffer: ByteArray) :
    SensorTagRequest(bleRequest)
