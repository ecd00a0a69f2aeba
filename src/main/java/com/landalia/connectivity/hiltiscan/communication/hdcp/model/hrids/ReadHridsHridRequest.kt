package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

import com.landalia.connectivity.hiltiscan.communication.hdcp_device_channel.requests.hrid.HridRequest

/**
 * Control byte 0x02, the read-resource command.
 */
private const val READ_HRIDS_ADDRESS = 2.toByte()

/**
 * Read resource memory
 * --------------------------------
 * Control Byte	| Address Byte	| Length Byte
 * COMMAND(0x02)	Block index		0 0
 */
internal class ReadHridsHridRequest(
	private val blockIndex: Int
) : HridRequest(
	hridCommandCode = READ_HRIDS_ADDRESS,
	requestParam = blockIndex.toByte(),
	data = byteArrayOf(0x00, 0x00),
)
