/*
 * Success payload for a subscription change, carrying only the characteristic UUID and no data.
 */
package com.landalia.connectivity.blescan.communication.model

import java.util.UUID

class BleSubscribeResponse(
    override val characteristicUUID: UUID?,
) : BleSuccessResponse(characteristicUUID)
