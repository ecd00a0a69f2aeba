package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.blescan.communication.model.BleReadRequest

/**
 * A class that represents a [BleReadRequest] to verify the storage mode.
 * @param bleRequest An instance of [BleReadRequest] to perform the verification.
 */
internal class VerifyStorageModeRequest(bleRequest: BleReadRequest) : SensorTagRequest(bleRequest)
