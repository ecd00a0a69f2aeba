package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

/** Capability ID is not set. */
object CapabilityIdNotSet : ApplicationError() {
    /**
     * Application error code 0x0a; carries no component or resource id.
     */
    override fun toString(): String = "CapabilityIdNotSet"
}
