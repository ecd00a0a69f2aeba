/*
 * Holds one activity log record, pairing a Date with a Long count of fastenings.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

import java.util.Date

data class ActivityLogEntry(
    val timestamp: Date,
    val fastenings: Long
)
