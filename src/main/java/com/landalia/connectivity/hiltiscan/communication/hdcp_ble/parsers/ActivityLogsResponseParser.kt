/*
 * Splits a raw data block into 8-byte records and turns each one into an ActivityLogEntry. Records
 * whose seconds value is below a fixed minimum are dropped, and the rest keep their order in the
 * block.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.parsers

import com.landalia.connectivity.encoding.model.resource.Values
import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.ActivityLogEntry

class ActivityLogsResponseParser {

  companion object {

    /**
     * A record whose first four bytes decode to less than this is skipped, and getLogEntry returns
     * null for it.
     */
    private const val MIN_AVAILABLE_DATE_TIMESTAMP = 63_158_400L

    fun parse(dataBlock: ByteArray): List<ActivityLogEntry> {
      val logs = arrayListOf<ActivityLogEntry>()
      // A block shorter than one record yields an empty list. Bytes past the last whole multiple
      // of 8 are ignored, so a 20-byte block gives 2 records.
      return if (dataBlock.isEmpty() || dataBlock.size < 8) {
        logs
      } else {
        val numberOfLogs = dataBlock.size / 8
        if (numberOfLogs > 0) {
          for (logIndex in 0 until numberOfLogs) {
            getLogEntry(dataBlock.copyOfRange(logIndex * 8, (logIndex + 1) * 8))?.let {
              logs.add(it)
            }
          }
        }
        logs
      }
    }

    private fun getLogEntry(logEntryBytes: ByteArray): ActivityLogEntry? {
      // Bytes 0–3 hold the seconds value and bytes 4–7 the extra data. Both are read with the
      // default byte order of NumericConverter.toLong.
      val timestamp = NumericConverter.toLong(logEntryBytes.copyOfRange(0, 4))
      return if (MIN_AVAILABLE_DATE_TIMESTAMP > timestamp) {
        null
      } else {
        val extraData = NumericConverter.toLong(logEntryBytes.copyOfRange(4, 8))
        ActivityLogEntry(Values.DxDateTimeConverter.dxSecondsToDate(timestamp), extraData)
      }
    }
  }
}
