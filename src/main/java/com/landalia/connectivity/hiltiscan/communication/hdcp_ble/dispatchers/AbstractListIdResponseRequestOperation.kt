/*
 * Base for operations whose tool answer is a list id. send wraps the subclass request in a write
 * request, and each reply becomes a channel response for the caller's callback. Communication
 * errors pass straight through as the error. Success replies take the list id from the second
 * address byte of the telegram, error replies are mapped to an HRID error, and subclasses build
 * the parsed response in both cases.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.dispatchers

import com.landalia.connectivity.blescan.communication.CommunicableBleDevice
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpErrorResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpRequestContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpSuccessResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridErrorFactory
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannel
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpBleChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpBleWriteRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelParsedResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError

abstract class AbstractListIdResponseRequestOperation(
    private val device: CommunicableBleDevice<HdcpBleChannel, HdcpBleWriteRequest, HdcpBleChannelResponse, HdcpResponseContract?, HdcpCommunicationError?>,
    private val responseCallback: ResponseCallback<HdcpChannelResponse>,
    private val timeout: Int
) : RequestOperationContract {
    abstract fun getRequest(): HdcpRequestContract

    abstract fun getSuccessResponse(listId: Int): HdcpChannelParsedResponse

    abstract fun getErrorResponse(error: HridError): HdcpChannelParsedResponse

    override fun send() {
        device.send(
            HdcpBleWriteRequest(getRequest()),
            timeout,
            object : ResponseCallback<HdcpBleChannelResponse> {
                override fun onResponse(response: HdcpBleChannelResponse) {
                    if (response.error != null) {
                        responseCallback.onResponse(HdcpChannelResponse(response.error, null))
                    } else {
                        // With no error the response is assumed present; a null response throws
                        // here and never reaches the callback.
                        val hdcpResponse = response.response!!
                        notifyToolResponse(hdcpResponse)
                    }
                }
            })
    }

    internal fun notifyToolResponse(response: HdcpResponseContract) {
        val parsedResponse: HdcpChannelParsedResponse = when (response) {
            is HdcpSuccessResponse -> {
                // Only address[1] is used for the list id, converted with NumericConverter.toInt.
                getSuccessResponse(NumericConverter.toInt(response.hdcpTelegram.address[1]))
            }
            is HdcpErrorResponse -> {
                val error = HridErrorFactory.create(response)
                getErrorResponse(error)
            }
            else -> {
                // Any response type other than success or error throws, so the callback is not
                // called.
                throw RuntimeException("Unsupported response type.")
            }
        }

        // Both tool outcomes go back with no channel error; a tool-level failure is carried inside
        // the parsed response.
        responseCallback.onResponse(HdcpChannelResponse(response = parsedResponse))
    }
}
