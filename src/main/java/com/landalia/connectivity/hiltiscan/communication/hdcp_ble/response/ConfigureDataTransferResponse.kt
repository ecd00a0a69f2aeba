/*
 * Sealed root for configure-data-transfer outcomes; its success and error subclasses live in
 * separate files of this package.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelParsedResponse

sealed class ConfigureDataTransferResponse : HdcpChannelParsedResponse
