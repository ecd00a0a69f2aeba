/*
 * Block-list request that configures data transfer: command 0x04, the list id cut to one byte, and
 * a length header plus data block derived from the selector by the helpers beside it.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.RequestConfigureTransferSelector
import com.landalia.connectivity.hiltiscan.communication.hdcp_device_channel.requests.hrid.HridBlockListRequest

class ConfigureDataTransferRequest(
    listId: Int,
    selector: RequestConfigureTransferSelector,
) : HridBlockListRequest(
    hridCommandCode = SETUP_DATA_TRANSFER_ADDRESS,
    requestParam = listId.toByte(),
    data = calcPayloadData(selector),
    dataBlock = calcDataBlock(selector),
)
