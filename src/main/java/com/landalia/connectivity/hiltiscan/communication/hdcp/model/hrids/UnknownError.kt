/*
 * Singleton HridError variant whose toString returns the plain name UnknownError.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

internal object UnknownError: HridError() {
    override fun toString(): String {
        return "UnknownError"
    }
}
