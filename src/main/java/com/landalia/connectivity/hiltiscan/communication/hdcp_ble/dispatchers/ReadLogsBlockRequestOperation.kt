/*
 * Reads log data from the device block by block through the hooks of
 * AbstractReadBlockRequestOperation, like the list variant but with a variable-width entry index
 * in each block. getNewBytes strips a block's header and also records the index of the last log
 * entry in lastLogEntryIndex. Both success responses report that stored value together with the
 * list id. Because the header layout depends on request.entryIndexSize, the length and data
 * offsets shift by that many bytes.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.dispatchers

import com.landalia.connectivity.blescan.communication.CommunicableBleDevice
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.encoding.parsing.HiDaMoStandardBinaryEncoding
import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.ReadLogsHridRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannel
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpBleWriteRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.ReadLogsChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.ReadLogsErrorResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.ReadLogsJsonSuccessResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.ReadLogsSuccessResponse

import java.math.BigInteger

internal class ReadLogsBlockRequestOperation(private val request: ReadLogsChannelRequest,
                                             device: CommunicableBleDevice<HdcpBleChannel, HdcpBleWriteRequest, HdcpBleChannelResponse, HdcpResponseContract?, HdcpCommunicationError?>,
                                             responseCallback: ResponseCallback<HdcpChannelResponse>,
                                             timeout: Int) : AbstractReadBlockRequestOperation<ReadLogsHridRequest>(request, device, responseCallback, timeout) {

    /**
     * Overwritten by every getNewBytes call, so it holds the value from the latest block; it stays
     * zero if no block has been processed.
     */
    private var lastLogEntryIndex: BigInteger = BigInteger.ZERO

    override fun getErrorResponse(error: HridError) = ReadLogsErrorResponse(error)

    /**
     * Unlike the list read, the buffer may hold several data blocks and is parsed with
     * parseDataBlocks.
     */
    override fun getSuccessResponse(listId: Int, byteBuffer: ByteArray) = ReadLogsSuccessResponse(listId, HiDaMoStandardBinaryEncoding.parseDataBlocks(request.hridsList, byteBuffer), lastLogEntryIndex)

    override fun getSuccessJsonResponse(listId: Int, jsonData: String) = ReadLogsJsonSuccessResponse(listId, jsonData, lastLogEntryIndex)

    override fun getRequest(blockIndex: Int) = ReadLogsHridRequest(request.listId, blockIndex)

    override fun isDataLengthZero(responseAsBytes: ByteArray): Boolean {
        // the data length field is located behind the entry index
        val startIndex = 9 + request.entryIndexSize
        // With entryIndexSize 4, the two-byte length sits at indices 13 and 14.
        return NumericConverter.toInt(responseAsBytes.copyOfRange(startIndex, startIndex + LENGTH_LOG_DATA_SIZE)) == 0
    }


    override fun getNewBytes(dataBlock: ByteArray): ByteArray {
        // Despite its name, this is the first byte after the entry index, where the length field
        // starts. With entryIndexSize 4, the index spans bytes 3 to 6, the length occupies bytes 7
        // and 8, and the returned payload starts at byte 9.
        val lastLogEntryStartIndex = LAST_LOG_DATA_ENTRY_BYTE_INDEX + request.entryIndexSize
        val lastLogEntryEndIndex = lastLogEntryStartIndex + LENGTH_LOG_DATA_SIZE

        lastLogEntryIndex = NumericConverter.toBigInteger(dataBlock.copyOfRange(LAST_LOG_DATA_ENTRY_BYTE_INDEX, lastLogEntryStartIndex), false)

        return dataBlock.copyOfRange(lastLogEntryEndIndex, dataBlock.size)
    }


}

/**
 * byte index at which the index of the last log data entry starts
 */
private const val LAST_LOG_DATA_ENTRY_BYTE_INDEX = 3

/**
 * amount of bytes of the field which holds the length of the following data block
 */
private const val LENGTH_LOG_DATA_SIZE = 2
