/*
 * Converts a response into a result whose type the implementing parser chooses.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

interface HdcpResponseParserContract<ParseResultType> {
    fun parse(response: HdcpResponseContract): ParseResultType
}
