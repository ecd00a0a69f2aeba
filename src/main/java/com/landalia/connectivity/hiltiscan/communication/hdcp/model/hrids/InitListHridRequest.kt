package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

import com.landalia.connectivity.hiltiscan.communication.hdcp_device_channel.requests.hrid.HridBlockListRequest

/**
 * Payload holds the block length; the block holds the HRID count followed by each HRID, two bytes
 * each.
 */
class InitListHridRequest(listId: Int, hrids: List<Int>) : HridBlockListRequest(
    address = INIT_LIST_ADDRESS,
    listId = listId.toByte(),
    payloadData = calcPayloadData(hrids),
    dataBlock = calcDataBlock(hrids),
)
