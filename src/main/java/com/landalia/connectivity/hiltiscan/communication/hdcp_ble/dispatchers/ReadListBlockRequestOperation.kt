/*
 * Reads a list from the device block by block by filling in the hooks of
 * AbstractReadBlockRequestOperation. Each block request carries the list id and a block index.
 * getNewBytes trims each raw block to its payload, and an empty block is recognised by a zero
 * two-byte length field. The assembled bytes are decoded against request.hridsList into a
 * ReadListSuccessResponse, while JSON data and HRID errors are wrapped in their own response
 * types.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.dispatchers

import com.landalia.connectivity.blescan.communication.CommunicableBleDevice
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.encoding.parsing.HiDaMoStandardBinaryEncoding
import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.ReadListHridRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannel
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpBleWriteRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.ReadListChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.ReadListErrorResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.ReadListJsonSuccessResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.ReadListSuccessResponse

internal class ReadListBlockRequestOperation(private val request: ReadListChannelRequest,
                                             device: CommunicableBleDevice<HdcpBleChannel, HdcpBleWriteRequest, HdcpBleChannelResponse, HdcpResponseContract?, HdcpCommunicationError?>,
                                             responseCallback: ResponseCallback<HdcpChannelResponse>,
                                             timeout: Int) : AbstractReadBlockRequestOperation<ReadListHridRequest>(request, device, responseCallback, timeout) {

    override fun getErrorResponse(error: HridError) = ReadListErrorResponse(error)

    /**
     * listId is not used here; the buffer is parsed as a single data block using the HRIDs the
     * caller asked for.
     */
    override fun getSuccessResponse(listId: Int, byteBuffer: ByteArray) = ReadListSuccessResponse(HiDaMoStandardBinaryEncoding.parseDataBlock(request.hridsList, byteBuffer))

    override fun getSuccessJsonResponse(listId: Int, jsonData: String) = ReadListJsonSuccessResponse(jsonData)

    override fun getRequest(blockIndex: Int) = ReadListHridRequest(request.listId, blockIndex)
    /**
     * Reads the two bytes at indices 9 and 10; copyOfRange excludes its end index, hence the +1.
     * The response must be at least 11 bytes long, or copyOfRange throws.
     */
    override fun isDataLengthZero(responseAsBytes: ByteArray): Boolean {
        return NumericConverter.toInt(responseAsBytes.copyOfRange(START_LENGTH_INDEX, END_LENGTH_INDEX + 1)) == 0
    }

    /**
     * Drops the first five bytes, so a 5-byte block yields an empty array and a shorter one makes
     * copyOfRange throw.
     */
    override fun getNewBytes(dataBlock: ByteArray) = dataBlock.copyOfRange(START_DATA_BYTE_INDEX, dataBlock.size)
}

/**
 * Offset of the first payload byte in a data block.
 */
private const val START_DATA_BYTE_INDEX = 5

/**
 * START_LENGTH_INDEX and END_LENGTH_INDEX are both inclusive bounds of the length field checked by
 * isDataLengthZero.
 */
private const val START_LENGTH_INDEX = 9

private const val END_LENGTH_INDEX = 10
