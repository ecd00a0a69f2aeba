/*
 * Application error for code 0x04; requestLength combines address byte 1 and data byte 0.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

data class ListDataSizeExceedsMax(val requestLength: Int) : ApplicationError()
