package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.blescan.communication.model.BleWriteRequest

/**
 * Marks the password write step, so a failure maps to PASSWORD_ERROR.
 */
class SetPasswordRequest(
    bleRequest: BleWriteRequest
) : SensorTagRequest(bleRequest)
