/*
 * Unchecked exception that carries only a message text.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.utils

class CrcException(message: String) : RuntimeException(message)
