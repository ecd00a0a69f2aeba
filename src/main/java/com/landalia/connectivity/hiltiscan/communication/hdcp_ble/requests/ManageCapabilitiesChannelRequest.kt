package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

/**
 * Capabilities management request.
 *
 * @property selector [RequestCapabilitySelector] of the request.
 */
internal data class ManageCapabilitiesChannelRequest(
    val selector: RequestCapabilitySelector
) : HridChannelRequest()
