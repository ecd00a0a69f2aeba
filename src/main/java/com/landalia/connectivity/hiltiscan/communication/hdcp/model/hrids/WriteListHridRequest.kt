/*
 * Builds the command-5 request that writes a caller-supplied byte block to a list. The list id
 * goes in the parameter byte, and the block's size is encoded as two length bytes.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.hiltiscan.communication.hdcp_device_channel.requests.hrid.HridBlockListRequest

private const val WRITE_HRID_LIST_ADDRESS = 5.toByte()

data class WriteListHridRequest(
	private val listId: Int,
	private val dataBlockBytes: ByteArray,
) :
	HridBlockListRequest(
		hridCommandCode = WRITE_HRID_LIST_ADDRESS,
		requestParam = listId.toByte(),
		data = NumericConverter.toBytes(dataBlockBytes.size, 2),
		dataBlock = dataBlockBytes
	)
