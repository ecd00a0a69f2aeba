/*
 * Application error for code 0x0D; blockIndex holds the resource id read from payload bytes 1 and
 * 2.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

data class InvalidBlockIndexOrNoData(val blockIndex: Int) : ApplicationError()
