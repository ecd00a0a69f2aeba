/*
 * Builds a command 0x0D request that reads activity log entries. The two-byte address is the log
 * type's base address plus eight per entry index, and the two-byte data is the read length of
 * eight bytes per entry. For example, index 3 with 2 entries gives base plus 24 and length 16.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.dx

import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.ActivityLogRequestType

class ActivityLogRequest(
    logRequestType: ActivityLogRequestType,
    entryIndex: Int,
    numberOfEntries: Int
) : HdcpRequest(
    ACTIVITY_LOG_COMMAND_BYTE,
    NumericConverter.toBytes(
        logRequestType.address.plus(SHIFT_PER_INTERVAL * entryIndex),
        2
    ),
    NumericConverter.toBytes(LOG_ENTRY_LENGTH * numberOfEntries, 2)
)

private const val ACTIVITY_LOG_COMMAND_BYTE: Byte = 0x0D
private const val SHIFT_PER_INTERVAL = 8
const val LOG_ENTRY_LENGTH = 8
const val DATE_ENTRY_LENGTH = 4
const val FASTENING_ENTRY_LENGTH = LOG_ENTRY_LENGTH / 2
