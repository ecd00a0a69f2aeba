/*
 * Declares one contract for objects that can render themselves as a raw byte array.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp

interface ByteSerializable {

    fun asBytes(): ByteArray
}
