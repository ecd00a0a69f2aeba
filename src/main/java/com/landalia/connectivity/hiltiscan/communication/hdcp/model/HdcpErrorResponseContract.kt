/*
 * A response contract that also carries an error code and description.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

internal interface HdcpErrorResponseContract: HdcpErrorContract, HdcpResponseContract
