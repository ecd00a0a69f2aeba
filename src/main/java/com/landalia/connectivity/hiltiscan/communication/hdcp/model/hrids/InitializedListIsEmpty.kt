/*
 * Application error for code 0x07; listId holds the telegram's second address byte.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

data class InitializedListIsEmpty(val listId: Int) : ApplicationError()
