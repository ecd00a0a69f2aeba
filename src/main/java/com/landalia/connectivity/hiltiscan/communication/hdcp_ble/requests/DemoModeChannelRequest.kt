package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

import com.landalia.connectivity.hiltiscan.model.ble.DemoMode

/**
 * This class represents DemoMode service.
 *
 * @property demoMode The demo mode to send to the device.
 */
internal data class DemoModeChannelRequest(
    val demoMode: DemoMode
) : DxChannelRequest()
