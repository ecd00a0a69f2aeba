package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.RequestCapabilitySelector
import com.landalia.connectivity.hiltiscan.communication.hdcp_device_channel.requests.hrid.HridRequest

/**
 * Same control byte as the write request; the two differ by the length bytes and data block.
 */
private const val COMMAND = 0x01.toByte()

/**
 * Get the capability parameters of master or slave. The component is selected via the "componentSelector" parameter.
 * Read capabilities
 * --------------------------------
 * Control Byte	| Address Byte	| Length Byte
 * COMMAND(0x01)	ID				0 0
 */
internal class ReadCapabilitiesHridRequest(
	override val componentSelector: RequestCapabilitySelector,
) : HridRequest(
	hridCommandCode = COMMAND,
	requestParam = componentSelector.id.toByte(),
	data = byteArrayOf(0x00, 0x00),
), ManageCapabilitiesRequestContract
