/*
 * Reads the device's HRID list block by block and reports it as HRID definitions once all blocks
 * are in. Each tool reply adds its data block to a byte buffer and then either finishes or asks
 * for the next block index. Reading stops when the expected block count is reached, or when the
 * device answers with a no-data error for the current index. When it stops, the buffered bytes are
 * parsed into HRIDs, matched against HridRepo, and sent to the callback as one success response.
 * Any other tool error or channel error ends the sequence with an error response instead.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.dispatchers

import com.landalia.connectivity.blescan.communication.CommunicableBleDevice
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.encoding.parsing.parser.HridsParser
import com.landalia.connectivity.encoding.parsing.storage.HridRepo
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpBlockListResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpErrorResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.DataError
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridErrorFactory
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.InvalidBlockIndexOrNoData
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.ReadHridsHridRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannel
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpBleWriteRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.ReadHridsChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.ReadHridsErrorResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.ReadHridsSuccessResponse

/**
 * Relies on the base class to route each device reply to onToolResponse or onCommunicationError,
 * and on send to transmit the request built by prepareRequest.
 */
internal class ReadHridsBlockRequestOperation(
    private val request: ReadHridsChannelRequest,
    device: CommunicableBleDevice<
            HdcpBleChannel,
            HdcpBleWriteRequest,
            HdcpBleChannelResponse,
            HdcpResponseContract?,
            HdcpCommunicationError?,
            >,
    responseCallback: ResponseCallback<HdcpChannelResponse>,
    timeout: Int,
) : AbstractBlockRequestOperation<ResponseCallback<HdcpChannelResponse>>(device, responseCallback, timeout) {

    /**
     * blockIndex, receivedBlocksCount and byteBuffer carry state from one reply to the next and
     * are never reset. Each instance therefore covers a single read sequence.
     */
    private var blockIndex = 0
    private var receivedBlocksCount = 0
    private var byteBuffer = byteArrayOf()

    /**
     * Reads blockIndex when it runs, so the request always targets the current index: 0 for the
     * first call, then whatever onToolResponse has advanced it to.
     */
    override fun prepareRequest(): HdcpBleWriteRequest {
        return HdcpBleWriteRequest(ReadHridsHridRequest(blockIndex))
    }

    override fun onToolResponse(response: HdcpBleChannelResponse) {
        // Assumes a tool response is present whenever this method is called, and the !! throws if
        // it is absent.
        val toolResponse = response.response!!

        if (toolResponse is HdcpErrorResponse) {
            val error = HridErrorFactory.create(toolResponse)
            // A no-data error ends the read normally with the blocks gathered so far. For example,
            // with expectedBlocksCount 5, if the device rejects index 2, blocks 0 and 1 are parsed
            // and reported as success.
            if (isNoMoreDataError(error)) {
                doResponse()
            } else {
                responseCallback.onResponse(HdcpChannelResponse(response = ReadHridsErrorResponse(error)))
            }
            return
        }

        // Counted before the completion check, so the reply that brings the count up to the
        // expected value ends the loop.
        receivedBlocksCount++

        accumulateReceivedDataBytes(toolResponse as HdcpBlockListResponseContract)

        // Example with expectedBlocksCount 3: block 0 makes the count 1, block 1 makes it 2, and
        // block 2 makes it 3, which triggers doResponse. If the expected count is 0, the count is
        // at least 1 by this point, so it never matches, and only a no-data error stops the loop.
        if (receivedBlocksCount == request.expectedBlocksCount) {
            doResponse()
        } else {
            // blockIndex is incremented before send, so the next prepareRequest asks for the
            // following block.
            blockIndex++
            send()
        }
    }

    /**
     * A channel-level error ends the sequence at once. The bytes buffered so far are dropped
     * rather than reported.
     */
    override fun onCommunicationError(response: HdcpBleChannelResponse) {
        responseCallback.onResponse(HdcpChannelResponse(response.error))
    }

    private fun isNoMoreDataError(error: HridError): Boolean {
        // Matches only when the error names the block index just requested. The same error for any
        // other index takes the error path.
        return error is DataError && InvalidBlockIndexOrNoData(blockIndex) == error.error
    }

    private fun accumulateReceivedDataBytes(hdcResponse: HdcpBlockListResponseContract) {
        // plus returns a new array each time, so every block copies all the bytes received so far.
        byteBuffer = byteBuffer.plus(hdcResponse.dataBlock.data)
    }

    private fun doResponse() {
        // The whole buffer is parsed once, at the end, rather than block by block.
        val hrids = HridsParser.parse(byteBuffer, 2)
        // Only the definitions HridRepo has available for the parsed HRIDs reach the callback.
        val hridsDefinitions = HridRepo.getAvailableDefinitionsForHrids(hrids)

        val successResponse = ReadHridsSuccessResponse(definitions = hridsDefinitions)
        responseCallback.onResponse(HdcpChannelResponse(response = successResponse))
    }
}
