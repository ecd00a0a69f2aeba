/*
 * Splits one write request into several requests whose payloads fit a given chunk size, all
 * keeping the original service and characteristic UUIDs.
 */
package com.landalia.connectivity.blescan.communication.extension

import com.landalia.connectivity.blescan.communication.model.BleWriteRequest

internal fun BleWriteRequest.chunk(chunkSize: Int): List<BleWriteRequest> {
    val requestList = mutableListOf<BleWriteRequest>()

    // For example, chunkSize 20 with a 45-byte buffer gives three requests of 20, 20 and 5 bytes,
    // in their original order.
    if (this.byteBuffer.size > chunkSize) {
        val chunkedByteArray = byteBuffer.asList().chunked(chunkSize) { it.toByteArray() }
        chunkedByteArray.forEach {
            requestList.add(
                BleWriteRequest(serviceId, characteristicUUID, it)
            )
        }
    } else {
        // A buffer no longer than chunkSize, including an empty one, is returned unchanged as the
        // only element.
        requestList.add(this)
    }

    return requestList
}
