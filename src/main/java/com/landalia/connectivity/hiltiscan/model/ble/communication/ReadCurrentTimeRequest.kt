/*
 * A BLE read step; the channel skips it for tags in storage mode.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.blescan.communication.model.BleReadRequest

internal class ReadCurrentTimeRequest(bleRequest: BleReadRequest) : SensorTagRequest(bleRequest)
