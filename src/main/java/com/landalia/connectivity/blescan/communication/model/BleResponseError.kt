/*
 * Kinds of failure a BLE operation can report: write, read or notify errors.
 */
package com.landalia.connectivity.blescan.communication.model

enum class BleResponseError {
    WRITE_ERROR,
    READ_ERROR,
    NOTIFY_ERROR
}
