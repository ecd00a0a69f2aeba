/*
 * Holds one discovered peripheral's raw payload, discovery time and status, with the payload and
 * status types left generic.
 */
package com.landalia.connectivity.corescan.peripheral

interface PeripheralContract<RawDataT, StatusT> {
    val rawData : RawDataT
    val discoveryTimestamp : Long
    val status: StatusT
}
