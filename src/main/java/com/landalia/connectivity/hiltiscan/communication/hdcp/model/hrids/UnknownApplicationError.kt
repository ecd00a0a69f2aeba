/*
 * Singleton ApplicationError variant whose toString returns the plain name
 * UnknownApplicationError.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

internal object UnknownApplicationError: ApplicationError() {
    override fun toString(): String {
        return "UnknownApplicationError"
    }
}
