/*
 * Exposes a raw error byte and its text description.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

internal interface HdcpErrorContract {

    val error: Byte
    val errorDescription: String
}
