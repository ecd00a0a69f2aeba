/*
 * Request that frees an HRID list: command 0x08, the list id truncated to one byte, and two zero
 * data bytes.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

import com.landalia.connectivity.hiltiscan.communication.hdcp_device_channel.requests.hrid.HridRequest

data class FreeListHridRequest(private val listId: Int) : HridRequest(
    hridCommandCode = FREE_HRID_LIST_ADDRESS,
    requestParam = listId.toByte(),
    data = byteArrayOf(0x00, 0x00)
)
