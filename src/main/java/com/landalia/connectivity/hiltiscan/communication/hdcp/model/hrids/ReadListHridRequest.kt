package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.hiltiscan.communication.hdcp_device_channel.requests.hrid.HridBlockListRequest

/**
 * Control byte 0x06, the read-list command.
 */
private const val READ_HRID_LIST_DATA = 6.toByte()
private const val DATA_BLOCK_BYTE_SIZE = 2 // 0x02
/**
 * Length field is the data block size in the low byte, then zero: 2 gives bytes 02 00.
 */
private val DATA_BLOCK_LENGTH =
	byteArrayOf(DATA_BLOCK_BYTE_SIZE.toByte(), 0.toByte())

/**
 * Read Byte resource memory
 * --------------------------------
 * Control Byte	| Address Byte	| Length Byte
 * COMMAND(0x06)    List id		Size
 *
 * Size = byte size of the block index value
 * */
data class ReadListHridRequest(
	private val listId: Int,
	private val blockIndex: Int,
) :
	HridBlockListRequest(
		hridCommandCode = READ_HRID_LIST_DATA,
		requestParam = listId.toByte(),
		data = DATA_BLOCK_LENGTH,
		dataBlock = NumericConverter.toBytes(blockIndex, DATA_BLOCK_BYTE_SIZE)
	)
