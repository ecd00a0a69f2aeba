/*
 * ReadList success reply with ResourceRepresentable items of any type arguments, hence the star
 * projections.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable

data class ReadListSuccessResponse(val hridDataList: List<ResourceRepresentable<*, *>>): ReadListResponse()
