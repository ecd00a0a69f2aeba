/*
 * A BLE read step with its own type, so flows can tell it apart.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.blescan.communication.model.BleReadRequest

internal class ReadTagParamsRequest(bleRequest: BleReadRequest) : SensorTagRequest(bleRequest)
