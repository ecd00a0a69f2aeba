package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.blescan.communication.model.BleReadRequest

/**
 * Wraps a read request; prepareErrorResponse has no case for it and throws.
 */
class VerifyActivateTagRequest(
    bleRequest: BleReadRequest
) : SensorTagRequest(bleRequest)
