/*
 * Builds a command 0x1F request whose address is the demo mode byte followed by zero, with two
 * zero data bytes.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.dx

import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpRequest
import com.landalia.connectivity.hiltiscan.model.ble.DemoMode

class DemoModeRequest(demoMode: DemoMode) : HdcpRequest(
    DEMO_MODE_COMMAND_BYTE,
    byteArrayOf(demoMode.toByte(), 0),
    byteArrayOf(0, 0)
)

private const val DEMO_MODE_COMMAND_BYTE: Byte = 0x1F
