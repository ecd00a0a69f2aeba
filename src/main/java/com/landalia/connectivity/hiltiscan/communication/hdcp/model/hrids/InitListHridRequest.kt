/*
 * Request that initializes an HRID list: command 0x03, the list id as one byte, and a length
 * header and data block built from the HRID values.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

import com.landalia.connectivity.hiltiscan.communication.hdcp_device_channel.requests.hrid.HridBlockListRequest

class InitListHridRequest(listId: Int, hrids: List<Int>) : HridBlockListRequest(
    hridCommandCode = INIT_LIST_ADDRESS,
    requestParam = listId.toByte(),
    data = calcPayloadData(hrids),
    dataBlock = calcDataBlock(hrids),
)
