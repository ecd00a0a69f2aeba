/*
 * Singleton ApplicationError variant whose toString returns the plain name OperationFail.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

internal object OperationFail : ApplicationError() {
    override fun toString(): String {
        return "OperationFail"
    }
}
