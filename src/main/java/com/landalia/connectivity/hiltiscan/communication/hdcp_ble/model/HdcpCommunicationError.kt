/*
 * Lists the failure kinds an HDCP channel exchange can report, from sending through receiving to
 * timeouts.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model

enum class HdcpCommunicationError {
  SEND_DATA_ERROR,
  PREVIOUS_COMMAND_STILL_IN_PROGRESS,
  RECEIVE_DATA_ERROR,
  RECEIVE_CHECKSUM_ERROR,
  NO_DATA,
  BAD_DATA,
  TIMEOUT,
  TRANSMISSION_ERROR,
  UNKNOWN
}
