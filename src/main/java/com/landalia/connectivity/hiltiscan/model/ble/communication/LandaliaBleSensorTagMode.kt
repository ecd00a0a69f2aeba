/*
 * Maps the mode value read from a tag to a mode: a single byte 0 gives ACTIVATED and 2 gives
 * STORAGE. Anything else gives UNKNOWN, so null, an empty array, or two bytes such as [0, 0] all
 * give UNKNOWN.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

enum class LandaliaBleSensorTagMode {
    ACTIVATED,
    STORAGE,
    UNKNOWN;

    companion object {
        private const val ACTIVATED_MODE_BYTE = 0.toByte()
        private const val STORAGE_MODE_BYTE = 2.toByte()

        fun fromBytes(bytes: ByteArray?): LandaliaBleSensorTagMode {
            return when {
                bytes == null || bytes.size != 1 -> UNKNOWN
                bytes[0] == ACTIVATED_MODE_BYTE -> ACTIVATED
                bytes[0] == STORAGE_MODE_BYTE -> STORAGE
                else -> UNKNOWN
            }
        }
    }
}
