/*
 * Holds one activity-log read as a log type, a start entry index and an entry count, and rejects
 * out-of-range values at construction. The init block picks daily or hourly limits by log type, so
 * each overheat type is held to the same limits as its plain counterpart.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

/**
 * This class represents ActivityLog service of HDCP with its available functions.
 *
 * @property startEntryIndex The oldest activity entry specified by: "entry index" number
 * @property numberOfEntries Number of entries
 * */
internal data class ActivityLogChannelRequest(
    val logRequestType: ActivityLogRequestType,
    val startEntryIndex: Int,
    val numberOfEntries: Int = DEFAULT_NUMBER_OF_ENTRIES
) : DxChannelRequest() {

    init {
        when (logRequestType) {
            ActivityLogRequestType.DAILY,
            ActivityLogRequestType.DAILY_OVERHEAT -> {
                require(startEntryIndex in DAILY_ENTRY_INDEX_RANGE) {
                    "Daily entry index value not in range " +
                        "${DAILY_ENTRY_INDEX_RANGE.first}..${DAILY_ENTRY_INDEX_RANGE.last}"
                }
                // With the default count of 1, only the start index can fail; a count of 0 throws
                // IllegalArgumentException.
                require(numberOfEntries in DAILY_ENTRIES_NUMBER_RANGE) {
                    "Daily number of entries value not in range " +
                        "${DAILY_ENTRIES_NUMBER_RANGE.first}..${DAILY_ENTRIES_NUMBER_RANGE.last}"
                }
            }
            ActivityLogRequestType.HOURLY,
            ActivityLogRequestType.HOURLY_OVERHEAT -> {
                // For example, start index 720 fails for HOURLY but passes for DAILY.
                require(startEntryIndex in HOURLY_ENTRY_INDEX_RANGE) {
                    "Hourly entry index value not in range " +
                        "${HOURLY_ENTRY_INDEX_RANGE.first}..${HOURLY_ENTRY_INDEX_RANGE.last}"
                }
                require(numberOfEntries in HOURLY_ENTRIES_NUMBER_RANGE) {
                    "Hourly number of entries value not in range " +
                        "${HOURLY_ENTRIES_NUMBER_RANGE.first}..${HOURLY_ENTRIES_NUMBER_RANGE.last}"
                }
            }
        }
    }
}
