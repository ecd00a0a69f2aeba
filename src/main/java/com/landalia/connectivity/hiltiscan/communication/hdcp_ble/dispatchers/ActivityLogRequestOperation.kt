/*
 * Reads activity log entries from the tool in batches of at most 14 and returns them parsed in one
 * response. prepareRequest asks for entries starting at startEntryIndex plus retrievedEntries.
 * Each success appends its data to byteBuffer and adds the batch size to retrievedEntries, until
 * numberOfEntries is reached. A NoDataPresent error ends the read with whatever was collected. An
 * EepromBlockLengthTooHigh error switches once to single-entry mode and restarts from the start
 * index with an empty buffer. Any other error, or a second length error, becomes an
 * ActivityLogErrorResponse.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.dispatchers

import com.landalia.connectivity.blescan.communication.CommunicableBleDevice
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpBlockListResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpErrorResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.dx.ActivityLogRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.EepromBlockLengthTooHigh
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridErrorFactory
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.NoDataPresent
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannel
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpBleWriteRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.parsers.ActivityLogsResponseParser
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.ActivityLogChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.ActivityLogResponse

private const val SINGLE_ENTRY_PER_REQUEST = 1
private const val MAX_ENTRIES_NUMBER_PER_REQUEST = 14

internal class ActivityLogRequestOperation(private val request: ActivityLogChannelRequest,
                                           device: CommunicableBleDevice<HdcpBleChannel, HdcpBleWriteRequest, HdcpBleChannelResponse, HdcpResponseContract?, HdcpCommunicationError?>,
                                           responseCallback: ResponseCallback<HdcpChannelResponse>,
                                           timeout: Int) : AbstractBlockRequestOperation<ResponseCallback<HdcpChannelResponse>>(device, responseCallback, timeout) {

    /**
     * Counts entries asked for in successful batches, not entries found in the parsed data.
     */
    private var retrievedEntries: Int = 0
    private var counterResponses: Long = 0
    private var byteBuffer = byteArrayOf()
    private var singleLogRetrieveMode = false
    /**
     * Example: 5 requested entries gives a first batch of 5; 30 requested gives 14.
     */
    private var entriesNumberPerRequest = if (request.numberOfEntries < MAX_ENTRIES_NUMBER_PER_REQUEST) request.numberOfEntries else MAX_ENTRIES_NUMBER_PER_REQUEST

    override fun prepareRequest(): HdcpBleWriteRequest {
        return HdcpBleWriteRequest(ActivityLogRequest(request.logRequestType, request.startEntryIndex + retrievedEntries, entriesNumberPerRequest))
    }

    override fun onToolResponse(response: HdcpBleChannelResponse) {

        counterResponses += 1

        val hrdcResponse = response.response

        if (hrdcResponse is HdcpErrorResponse) {

            val hridError = HridErrorFactory.create(hrdcResponse)
            if (hridError == NoDataPresent) {//last block of logs received
                // Parses whatever has been buffered so far, which may be nothing.
                doResponse()
            } else if (hridError == EepromBlockLengthTooHigh) {

                // Single-entry batches cannot be made smaller, so a second length error is final.
                if (singleLogRetrieveMode) {
                    doErrorResponse(hridError)
                } else {

                    singleLogRetrieveMode = true
                    entriesNumberPerRequest = SINGLE_ENTRY_PER_REQUEST
                    // Restarts from startEntryIndex with an empty buffer, so earlier batches are
                    // not collected twice.
                    retrievedEntries = 0
                    byteBuffer = byteArrayOf()
                    send()
                }

            } else {
                doErrorResponse(hridError)
            }

        } else {

            val hdcResponse = hrdcResponse as HdcpBlockListResponseContract//append received data
            accumulateReceivedDataBytes(hdcResponse)
            // Adds the requested batch size, so the total assumes the tool returned a full batch.
            retrievedEntries += entriesNumberPerRequest

            // Equality is enough because the batch sizes are trimmed so the sum lands exactly on
            // numberOfEntries. Example: 30 entries are fetched as 14, 14 and then 2.
            if (request.numberOfEntries == retrievedEntries) {
                doResponse()
            } else {
                updateEntriesNumberPerRequestIfLastBlock()
                send()
            }
        }
    }

    override fun onCommunicationError(response: HdcpBleChannelResponse) {
        responseCallback.onResponse(HdcpChannelResponse(error = response.error))
    }

    private fun accumulateReceivedDataBytes(hdcResponse: HdcpBlockListResponseContract) {
        byteBuffer += hdcResponse.dataBlock.data
    }

    private fun doResponse() {

        val activityLogResponse = ActivityLogsResponseParser.parse(byteBuffer)

        responseCallback.onResponse(HdcpChannelResponse(response = ActivityLogResponse.ActivityLogSuccessResponse(activityLogResponse)))
    }

    private fun doErrorResponse(hridError: HridError) {
        responseCallback.onResponse(HdcpChannelResponse(response = ActivityLogResponse.ActivityLogErrorResponse(hridError)))
    }

    /**
     * Shrinks the next batch to what is still missing. Example: for 20 entries, 14 are retrieved
     * first, and 6 < 14, so the next request asks for 6. In single-entry mode the size stays at 1.
     */
    private fun updateEntriesNumberPerRequestIfLastBlock() {

        if (!singleLogRetrieveMode) {

            val restOfEntries = request.numberOfEntries - retrievedEntries

            if (restOfEntries < MAX_ENTRIES_NUMBER_PER_REQUEST) {
                entriesNumberPerRequest = restOfEntries
            }
        }
    }
}
