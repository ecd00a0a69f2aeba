/*
 * Wraps the application error parsed from a response whose error byte is 0x87.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

data class DataError(val error: ApplicationError) : HridError()
