/*
 * Encodes a list of HRIDs for InitListHridRequest as a two-byte count followed by each HRID in two
 * bytes, and produces a length header equal to that block's size.
 */
@file:JvmName("InitListHridRequestKt")

package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

private const val HRIDS_COUNT_SIZE = 2

internal const val INIT_LIST_ADDRESS: Byte = 0x03

// Values are written little-endian, two bytes each.
internal fun calcPayloadData(hrids: List<Int>): ByteArray {
    val size = hrids.size * 2 + HRIDS_COUNT_SIZE
    return byteArrayOf(size.toByte(), (size shr 8).toByte())
}

/**
 * For HRIDs [0x1234, 5], the block is [0x02,0x00,0x34,0x12,0x05,0x00] and the header is
 * [0x06,0x00]. Values above 0xFFFF lose their upper bits.
 */
internal fun calcDataBlock(hrids: List<Int>): ByteArray {
    val size = hrids.size
    val data = ByteArray(size * 2 + HRIDS_COUNT_SIZE)
    data[0] = size.toByte()
    data[1] = (size shr 8).toByte()
    if (size > 0) {
        for (index in 0 until size) {
            val hrid = hrids[index]
            val offset = HRIDS_COUNT_SIZE + index * 2
            data[offset] = hrid.toByte()
            data[offset + 1] = (hrid shr 8).toByte()
        }
    }
    return data
}
