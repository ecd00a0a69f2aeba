/*
 * Reads a list from the tool block by block and hands the caller one assembled response. Each send
 * goes through prepareRequest, which asks for block blockIndexToRead and then advances it.
 * onToolResponse then does one of three things: it reports an error, it reports NO_DATA, or it
 * appends the block's bytes to byteBuffer and sends again until the last-block flag is set. On the
 * last block the buffer goes to a subclass factory, either as raw bytes or as decoded text,
 * depending on the request format. Subclasses supply the request type, the byte extraction, the
 * data-length check and the response objects.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.dispatchers

import com.landalia.connectivity.blescan.communication.CommunicableBleDevice
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.encoding.util.bytes.TextConverter
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpBlockListResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpErrorResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpRequestContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridErrorFactory
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannel
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpBleWriteRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelParsedResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.ReadRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.DataExchangeTypes

/**
 * Byte offset in the raw telegram whose value 1 marks the final block; any other value means more
 * blocks follow.
 */
private const val FLAG_LAST_BLOCK_INDEX = 8
/**
 * Telegrams shorter than this are header-only and carry no data.
 */
private const val RESPONSE_MIN_SIZE = 14
/**
 * Used both as the index into the telegram address for the reported list id and as the index into
 * the payload for the list id check.
 */
private const val LIST_ID_BYTE_NUMBER = 1
private const val LISTS_IDS_DIFFERS_LOG_MESSAGE = "List id is not the same as in response"

internal abstract class AbstractReadBlockRequestOperation<T : HdcpRequestContract>(private val request: ReadRequest,
                                                          device: CommunicableBleDevice<HdcpBleChannel, HdcpBleWriteRequest, HdcpBleChannelResponse, HdcpResponseContract?, HdcpCommunicationError?>,
                                                          responseCallback: ResponseCallback<HdcpChannelResponse>,
                                                          timeout: Int) : AbstractBlockRequestOperation<ResponseCallback<HdcpChannelResponse>>(device, responseCallback, timeout) {

    /**
     * Starts at 0, so the first request asks for block 0.
     */
    private var blockIndexToRead = 0
    /**
     * Only grows and is never cleared, so one instance serves one read.
     */
    private var byteBuffer = byteArrayOf()

    override fun onToolResponse(response: HdcpBleChannelResponse) {

        // A tool response is assumed present here; a null throws NullPointerException.
        val hrdcResponse = response.response!!

        if (hrdcResponse is HdcpErrorResponse) {

            val hridError = getErrorResponse(HridErrorFactory.create(hrdcResponse))

            responseCallback.onResponse(HdcpChannelResponse(response = hridError))

        } else {

            val bytes = hrdcResponse.hdcpTelegram.asBytes()

            //if a header-only response is received or the first block has data-length set to 0 - no data is available
            if (isNoData(bytes) || (isDataLengthZero(bytes) && isFirstBlockResponse(bytes))) {

                responseCallback.onResponse(HdcpChannelResponse(error = HdcpCommunicationError.NO_DATA))

            } else {

                // Any non-error response that reaches this point must be a block-list response, or
                // the cast throws ClassCastException.
                val hdcResponse = hrdcResponse as HdcpBlockListResponseContract

                // A mismatch is only logged; the block is still used.
                checkListId(hdcResponse)

                // A later block with data length 0 adds nothing to the buffer but can still end
                // the read through the last-block flag.
                if (!isDataLengthZero(bytes)) {
                    accumulateReceivedDataBytes(hdcResponse)
                }

                if (isLastBlock(bytes)) {

                    // The list id passed to the caller is read from the response address, not
                    // taken from the request.
                    val listId = NumericConverter.toInt(hrdcResponse.hdcpTelegram.address[LIST_ID_BYTE_NUMBER])

                    // The buffer is decoded once, after every block has arrived, never per block.
                    when (request.format) {
                        DataExchangeTypes.BINARY ->
                            responseCallback.onResponse(HdcpChannelResponse(response = getSuccessResponse(listId, byteBuffer)))
                        DataExchangeTypes.JSON, DataExchangeTypes.JSON_ECC256 ->
                            responseCallback.onResponse(HdcpChannelResponse(response = getSuccessJsonResponse(listId, TextConverter.toText(byteBuffer))))
                    }

                } else {
                    // Asks for the next block; prepareRequest has already advanced the index.
                    send()
                }
            }
        }
    }

    /**
     * Transport errors end the read with the channel's error, and bytes buffered so far are not
     * reported.
     */
    override fun onCommunicationError(response: HdcpBleChannelResponse) {
        responseCallback.onResponse(HdcpChannelResponse(error = response.error))
    }

    /**
     * The index is post-incremented: the first call asks for block 0 and the next for block 1.
     * Each call therefore consumes one index.
     */
    override fun prepareRequest(): HdcpBleWriteRequest = HdcpBleWriteRequest(getRequest(blockIndexToRead++))

    private fun isNoData(responseAsBytes: ByteArray) = responseAsBytes.size < RESPONSE_MIN_SIZE

    abstract fun isDataLengthZero(responseAsBytes: ByteArray): Boolean

    private fun isLastBlock(responseAsBytes: ByteArray) = responseAsBytes[FLAG_LAST_BLOCK_INDEX] == 1.toByte()

    /**
     * Bytes 6 and 7 are read as one number; zero marks the response to the first block.
     */
    private fun isFirstBlockResponse(responseAsBytes: ByteArray) = NumericConverter.toInt(responseAsBytes.copyOfRange(6, 8)) == 0

    private fun accumulateReceivedDataBytes(hdcResponse: HdcpBlockListResponseContract) {
        byteBuffer += getNewBytes(hdcResponse.dataBlock.data)//append received data
    }

    /**
     * The request's list id is narrowed to a byte before it is compared.
     */
    private fun checkListId(hdcResponse: HdcpBlockListResponseContract) {
        if (hdcResponse.payload[LIST_ID_BYTE_NUMBER] != request.listId.toByte()) {
            Logger.log(Category.ERROR, HdcpBleChannel::class.java.simpleName, LISTS_IDS_DIFFERS_LOG_MESSAGE)
        }
    }

    /**
     * Builds the tool request for the given block number.
     */
    abstract fun getRequest(blockIndex: Int): T

    /**
     * Picks, from a block's data, the bytes to append to the buffer.
     */
    abstract fun getNewBytes(dataBlock: ByteArray): ByteArray

    abstract fun getSuccessResponse(listId: Int, byteBuffer: ByteArray): HdcpChannelParsedResponse

    abstract fun getSuccessJsonResponse(listId: Int, jsonData: String): HdcpChannelParsedResponse

    abstract fun getErrorResponse(error: HridError): HdcpChannelParsedResponse
}
