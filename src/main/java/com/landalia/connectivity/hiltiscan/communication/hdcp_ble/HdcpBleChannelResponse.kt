/*
 * Holds the outcome of one channel exchange as an optional error and an optional response, both
 * null by default, so either or both may be absent.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble

import com.landalia.connectivity.corescan.communication.ResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError

data class HdcpBleChannelResponse(
    override val error: HdcpCommunicationError? = null,
    override val response: HdcpResponseContract? = null
) : ResponseContract<HdcpResponseContract?, HdcpCommunicationError?>
