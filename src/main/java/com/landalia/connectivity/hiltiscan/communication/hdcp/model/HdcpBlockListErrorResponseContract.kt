/*
 * Combines error details with block-list access to a data block.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

internal interface HdcpBlockListErrorResponseContract: HdcpErrorResponseContract, HdcpBlockListResponseContract
