/*
 * Request to read one characteristic, identified only by its service and characteristic UUIDs.
 */
package com.landalia.connectivity.blescan.communication.model

import java.util.UUID

class BleReadRequest(
    override val serviceId: UUID,
    override val characteristicUUID: UUID
) : BleRequestContract
