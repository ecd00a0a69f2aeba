/*
 * Singleton error HridErrorFactory returns when parsing an application error throws
 * IllegalArgumentException.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

object BadData : HridError() {
    override fun toString(): String = "BadData"
}
