/*
 * Builds the command-7 request that reads log data from one list. The list id goes in the
 * parameter byte, and the block index is sent as a two-byte data block.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.hiltiscan.communication.hdcp_device_channel.requests.hrid.HridBlockListRequest

private const val READ_HRID_LOG_DATA = 7.toByte()
/**
 * The block index is converted to this many bytes, so it fits in two bytes.
 */
private const val DATA_BLOCK_BYTE_SIZE = 2
/**
 * These are the length bytes [2, 0], and they announce the two-byte data block.
 */
private val DATA_BLOCK_LENGTH =
	byteArrayOf(DATA_BLOCK_BYTE_SIZE.toByte(), 0.toByte())

/**
 * Reads the actual log books
 * --------------------------------
 * |Control Byte| Address Byte| Length Byte|
 * | COMMAND(0x07)| List id | Size     |
 */
internal class ReadLogsHridRequest(
	private val listId: Int,
	private val blockIndex: Int,
) :
	HridBlockListRequest(
		hridCommandCode = READ_HRID_LOG_DATA,
		requestParam = listId.toByte(),
		data = DATA_BLOCK_LENGTH,
		dataBlock = NumericConverter.toBytes(blockIndex, DATA_BLOCK_BYTE_SIZE)
	)
