/*
 * Successful manage-capabilities reply wrapping one capability selector; data-class equality
 * compares that selector.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

data class ManageCapabilitiesSuccessResponse(val capabilityData: ResponseCapabilitySelector): ManageCapabilitiesResponse()
