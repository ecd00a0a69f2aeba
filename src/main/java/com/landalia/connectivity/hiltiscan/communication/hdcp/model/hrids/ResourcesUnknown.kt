/*
 * Singleton ApplicationError variant whose toString returns the plain name ResourcesUnknown.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

internal object ResourcesUnknown : ApplicationError() {
    override fun toString(): String {
        return "ResourcesUnknown"
    }
}
