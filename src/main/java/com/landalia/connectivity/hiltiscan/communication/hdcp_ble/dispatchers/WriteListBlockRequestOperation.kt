/*
 * Writes a list to the device as a sequence of chunked requests, sending the next chunk only after
 * the device has acknowledged the previous one. WriteListChunkHelper splits the list once at
 * construction, and prepareRequest builds the write for the chunk at currentRequestIndex.
 * onToolResponse advances the index and resends until the last chunk is acknowledged. An error
 * telegram from the device or a communication error ends the sequence with a single callback.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.dispatchers

import com.landalia.connectivity.blescan.communication.CommunicableBleDevice
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpErrorResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridErrorFactory
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.WriteListHridRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannel
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpBleWriteRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.WriteListChannelRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.WriteListErrorResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.WriteListSuccessResponse

internal class WriteListBlockRequestOperation(request: WriteListChannelRequest,
                                              device: CommunicableBleDevice<HdcpBleChannel, HdcpBleWriteRequest, HdcpBleChannelResponse, HdcpResponseContract?, HdcpCommunicationError?>,
                                              responseCallback: ResponseCallback<HdcpChannelResponse>,
                                              timeout: Int) : AbstractBlockRequestOperation<ResponseCallback<HdcpChannelResponse>>(device, responseCallback, timeout) {

    /**
     * Position in writeListHridRequests of the chunk currently in flight; reset to 0 after the
     * final acknowledgement.
     */
    private var currentRequestIndex: Int = 0
    private val writeListHridRequests: MutableList<WriteListHridRequest> = WriteListChunkHelper.createWriteListRequests(request)


    override fun onToolResponse(response: HdcpBleChannelResponse) {
        // The !! throws NullPointerException if the channel response carries no telegram.
        val hdcpTelegram = response.response!!
        when (hdcpTelegram) {
            is HdcpErrorResponse -> {
                responseCallback.onResponse(HdcpChannelResponse(null, WriteListErrorResponse(HridErrorFactory.create(hdcpTelegram))))
            }
            else -> {
                // With three chunks, acknowledgements at index 0 and 1 trigger the next send, and
                // the one at index 2 (3 > 3 is false) reports success.
                if (writeListHridRequests.size > currentRequestIndex + 1) {
                    sendNextBlock()
                } else {
                    currentRequestIndex = 0
                    // The success response carries the second address byte of the final
                    // acknowledgement telegram as an int.
                    responseCallback.onResponse(HdcpChannelResponse(null, WriteListSuccessResponse(NumericConverter.toInt(hdcpTelegram.hdcpTelegram.address[1]))))
                }
            }
        }
    }

    override fun onCommunicationError(response: HdcpBleChannelResponse) {
        responseCallback.onResponse(HdcpChannelResponse(response.error))
    }

    override fun prepareRequest() = HdcpBleWriteRequest(writeListHridRequests[currentRequestIndex])

    /**
     * prepareRequest reads currentRequestIndex, so advancing it before send() makes the next
     * prepared write the following chunk.
     */
    private fun sendNextBlock() {
        currentRequestIndex++
        send()
    }


}
