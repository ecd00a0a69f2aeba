/*
 * Application error for code 0x02; listId holds the telegram's second address byte.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

data class ListIdOutOfRange(val listId: Int) : ApplicationError()
