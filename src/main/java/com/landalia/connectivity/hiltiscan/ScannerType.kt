/*
 * Identifies which scanner, BLE or NFC, an event concerns.
 */
package com.landalia.connectivity.hiltiscan

enum class ScannerType {
    BLE,
    NFC;
}
