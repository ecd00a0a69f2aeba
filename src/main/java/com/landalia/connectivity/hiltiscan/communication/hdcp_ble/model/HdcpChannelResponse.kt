/*
 * Holds an optional communication error and an optional parsed payload for one channel exchange.
 * Both default to null, so HdcpChannelResponse() carries neither.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model

import com.landalia.connectivity.corescan.communication.ResponseContract

data class HdcpChannelResponse(
  override val error: HdcpCommunicationError? = null,
  override val response: HdcpChannelParsedResponse? = null): ResponseContract<HdcpChannelParsedResponse?, HdcpCommunicationError?>
