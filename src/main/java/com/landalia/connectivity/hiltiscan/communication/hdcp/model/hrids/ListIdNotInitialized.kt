/*
 * Application error for code 0x03; listId holds the telegram's second address byte.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

data class ListIdNotInitialized(val listId: Int) : ApplicationError()
