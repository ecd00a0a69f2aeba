/*
 * Raised for a tool id the validator rejects, with the value in the message.
 */
package com.landalia.connectivity.encoding.parsing.advertisement

class ToolIdResourceFieldParserException(value: Long): Exception("Value ${value} is not valid for the current tool!") {}
