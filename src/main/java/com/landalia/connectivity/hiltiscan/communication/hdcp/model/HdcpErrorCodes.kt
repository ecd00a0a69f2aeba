/*
 * Maps known error control bytes to names. getErrorData pairs a code with its name and falls back
 * to UNKNOWN for codes not in the map, such as -128.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

object HdcpErrorCodes {

    const val UNKNOWN_ERROR = "UNKNOWN"

    val errorMap: Map<Byte, String> = mapOf(
        (-127).toByte() to "DATA_BLOCK_CHECK_SUMM",
        (-124).toByte() to "UNKNOWN_CONTROL_CODE",
        (-121).toByte() to "DATA_ERROR",
        (-120).toByte() to "NO_DATA_PRESENT",
        (-119).toByte() to "BUSY",
    )

 fun getErrorData(errorCode: Byte) = Pair(
    errorCode,
    errorMap[errorCode] ?: UNKNOWN_ERROR,
)

}
