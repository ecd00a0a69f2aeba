package com.landalia.connectivity.blescan

import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger

private const val DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF

/**
 * Walks BLE advertising AD structures and concatenates the payloads of every type 0xFF structure,
 * minus their 2-byte company ID. Any malformed length yields an empty array.
 */
internal fun ByteArray.getManufacturerSpecificData(): ByteArray {
    val rawBytes = this
    var data = ByteArray(0)
    try {
        var index = 0
        while (index < rawBytes.size) {

            //1st byte: length of AD structure
            var length = rawBytes[index++].toInt() and 0xFF
            // A zero length byte marks trailing padding, so nothing after it is parsed.
            if (length == 0) //rawBytes are padded
                break

            // The length byte counts the type byte too; after this it is the payload size that
            // follows the type.
            length--

            //2nd byte: AD Type
            val type = rawBytes[index++].toInt() and 0xFF

            //parse only type 0xFF (Manufacturer Specific data)
            if (type == DATA_TYPE_MANUFACTURER_SPECIFIC_DATA) {
                //skip 2 bytes Company Identifier and copy rest of data
                data += rawBytes.copyOfRange(index + 2, index + length)
            }

            // Example: bytes 03 FF 01 02 give length 2, so index moves past both payload bytes to
            // the next structure.
            index += length
        }
    } catch (e: Exception) {
        // Out-of-range copies on truncated input land here, so callers always get an array, never
        // an exception.
        Logger.log(Category.ERROR, BleScanLogInfo.TAG, "unable to parse manufacturer data $rawBytes")
        return ByteArray(0)
    }

    return data
}
