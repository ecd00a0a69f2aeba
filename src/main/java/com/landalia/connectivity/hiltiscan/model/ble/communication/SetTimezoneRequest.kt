package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.blescan.communication.model.BleWriteRequest

/**
 * Marks the time write step, so a failure maps to TIME_SYNC_ERROR.
 */
class SetTimezoneRequest(
    bleRequest: BleWriteRequest
) : SensorTagRequest(bleRequest)
