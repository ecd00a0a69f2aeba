/*
 * Helpers that derive the length header and the data block for ConfigureDataTransferRequest from a
 * transfer selector.
 */
@file:JvmName("ConfigureDataTransferRequestKt")

package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.RequestConfigureTransferSelector

internal const val SETUP_DATA_TRANSFER_ADDRESS: Byte = 0x04

/**
 * The length counts the selector id byte plus its encoded bytes, so it matches the size
 * calcDataBlock returns; three encoded bytes give a length of 4.
 */
internal fun calcPayloadData(payload: RequestConfigureTransferSelector): ByteArray {
    return NumericConverter.toBytes(payload.convert().size + 1, 2)
}

internal fun calcDataBlock(selector: RequestConfigureTransferSelector): ByteArray {
    return byteArrayOf(selector.id.toByte()) + selector.convert()
}
