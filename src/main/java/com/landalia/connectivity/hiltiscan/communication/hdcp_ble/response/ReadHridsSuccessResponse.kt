/*
 * Successful ReadHrids reply holding HiDaMoDefinitionContract items; nothing in the type forbids
 * an empty list.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract

data class ReadHridsSuccessResponse(val definitions: List<HiDaMoDefinitionContract>): ReadHridsResponse()
