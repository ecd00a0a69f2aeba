/*
 * Starts an operation; results arrive via the implementation's callback.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.dispatchers

internal interface RequestOperationContract {

    fun send()

}
