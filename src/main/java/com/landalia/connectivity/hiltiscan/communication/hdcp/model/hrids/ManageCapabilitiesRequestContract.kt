/*
 * Contract for manage-capabilities requests, requiring each one to expose the capability selector
 * it targets.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.RequestCapabilitySelector

internal interface ManageCapabilitiesRequestContract {
    val componentSelector: RequestCapabilitySelector
}
