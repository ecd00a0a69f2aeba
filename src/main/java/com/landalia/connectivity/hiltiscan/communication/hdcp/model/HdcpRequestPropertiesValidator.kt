/*
 * Checks that an address is exactly two bytes and throws IllegalArgumentException for any other
 * size.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model

object HdcpRequestPropertiesValidator {

    fun validateAddressData(bytes: ByteArray) {
        require(bytes.size == 2) {
            "Address is null or has wrong size!"
        }
    }
}
