/*
 * Shared shape of every BLE request: the service UUID and the UUID of the characteristic within it
 * that the operation targets.
 */
package com.landalia.connectivity.blescan.communication.model

import com.landalia.connectivity.corescan.communication.RequestContract
import java.util.UUID

interface BleRequestContract : RequestContract {
    val serviceId: UUID
    val characteristicUUID: UUID
}
