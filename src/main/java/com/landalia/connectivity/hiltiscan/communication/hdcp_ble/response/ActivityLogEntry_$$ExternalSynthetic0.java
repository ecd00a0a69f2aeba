/*
 * Declares a public class whose body is empty, so it adds no state or behaviour.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response;

public class ActivityLogEntry_$$ExternalSynthetic0 {
}
