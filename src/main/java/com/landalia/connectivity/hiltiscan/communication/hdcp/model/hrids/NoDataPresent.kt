/*
 * Singleton HridError variant whose toString returns the plain name NoDataPresent.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

internal object NoDataPresent: HridError() {
    override fun toString(): String {
        return "NoDataPresent"
    }
}
