/*
 * Singleton HridError variant whose toString returns the plain name MemoryCellProtected.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

internal object MemoryCellProtected: HridError() {
    override fun toString(): String {
        return "MemoryCellProtected"
    }
}
