package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

/** Internal Buffer overflow. Data could not be processed. */
object InternalBufferOverflow : ApplicationError() {
    /**
     * Application error code 0x10; carries no extra fields.
     */
    override fun toString(): String = "InternalBufferOverflow"
}
