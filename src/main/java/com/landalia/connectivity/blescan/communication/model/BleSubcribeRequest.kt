/*
 * Request to subscribe to or unsubscribe from one characteristic, chosen by the enable flag.
 */
package com.landalia.connectivity.blescan.communication.model

import java.util.UUID

class BleSubcribeRequest(
    override val serviceId: UUID,
    override val characteristicUUID: UUID,
    val enable: Boolean
) : BleRequestContract
