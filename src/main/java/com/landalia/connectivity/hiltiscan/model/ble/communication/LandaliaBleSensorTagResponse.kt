/*
 * Result handed to a send callback. The channel's success path sets only response; error responses
 * come from the flow, and both fields default to null.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

import com.landalia.connectivity.corescan.communication.ResponseContract

class LandaliaBleSensorTagResponse internal constructor(
    override val error: LandaliaBleSensorTagResponseError? = null,
    override val response: LandaliaBleSensorTagResponseSuccess? = null
) : ResponseContract<LandaliaBleSensorTagResponseSuccess?, LandaliaBleSensorTagResponseError?>
