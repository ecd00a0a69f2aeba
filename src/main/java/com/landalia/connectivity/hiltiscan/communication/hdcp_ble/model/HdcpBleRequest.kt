/*
 * Holds the GATT service UUID and its write and read characteristic UUIDs, which the HDCP BLE
 * subscribe and write requests use.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model

import java.util.UUID

val HDC_GATT_SERVICE_UUID = UUID.fromString("00020000-0000-0000-030C-4E785D6BF089")
val HDC_CHARACTERISTIC_WRITE_UUID = UUID.fromString("00020001-0000-0000-030C-4E785D6BF089")
val HDC_CHARACTERISTIC_READ_UUID = UUID.fromString("00020002-0000-0000-030C-4E785D6BF089")
