/*
 * Public ApplicationError that carries a set of DataExchangeTypes; two instances are equal when
 * their sets hold the same members.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.DataExchangeTypes

data class UnsupportedMessageFormatOrSecurity(
	val formats: Set<DataExchangeTypes>
) : ApplicationError()
