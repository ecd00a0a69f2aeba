/*
 * Outcome of one BLE operation, with an optional error and an optional success payload, both null
 * by default.
 */
package com.landalia.connectivity.blescan.communication.model

data class BleResponse(
    override val error: BleResponseError? = null,
    override val response: BleSuccessResponse? = null
) : BleResponseContract
