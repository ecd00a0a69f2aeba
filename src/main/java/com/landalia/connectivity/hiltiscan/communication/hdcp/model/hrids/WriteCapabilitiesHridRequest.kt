package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.RequestCapabilitySelector
import com.landalia.connectivity.hiltiscan.communication.hdcp_device_channel.requests.hrid.HridBlockListRequest

private const val COMMAND = 0x01.toByte()

/**
 * Used both as the length value and as its byte width, so the length field encodes 2 in two bytes.
 */
private const val DATA_BLOCK_SIZE = 2

/**
 * Set the capability parameters of the master. The component is selected
 * via the "setMasterSizeSelector" parameter.
 * Write capabilities
 * --------------------------------
 * Control Byte	| Address Byte	| Length Byte | Data Block
 * COMMAND(0x01)	ID				Size		Max receive buffer size
 */
internal class WriteCapabilitiesHridRequest(
	private val setMasterSizeSelector: RequestCapabilitySelector.MaxBlockSizeOfMaster,
) : HridBlockListRequest(
	hridCommandCode = COMMAND,
	requestParam = setMasterSizeSelector.id.toByte(),
	data = NumericConverter.toBytes(DATA_BLOCK_SIZE, DATA_BLOCK_SIZE),
	dataBlock = NumericConverter.toBytes(setMasterSizeSelector.maxReceiveBufferSize, DATA_BLOCK_SIZE),
), ManageCapabilitiesRequestContract {
	/**
	 * Exposes the narrower selector type while still meeting the contract.
	 */
	override val componentSelector: RequestCapabilitySelector.MaxBlockSizeOfMaster
		get() = setMasterSizeSelector
}
