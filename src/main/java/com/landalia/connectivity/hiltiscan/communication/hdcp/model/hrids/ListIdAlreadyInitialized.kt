/*
 * Application error for code 0x05; listId holds the telegram's second address byte.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

data class ListIdAlreadyInitialized(val listId: Int) : ApplicationError()
