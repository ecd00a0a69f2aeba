/*
 * Decodes the LEB128 data that follows an HRID of hridSizeInBytes bytes at the start of a data
 * block. The HRID prefix is dropped by copying, and the rest goes to Leb128Util: readSize uses
 * parseLeb128Value and readSizeOffset uses parseLeb128LengthBytes.
 */
package com.landalia.connectivity.encoding.parsing

import com.landalia.connectivity.encoding.util.Leb128Util
import java.nio.ByteBuffer

object VariableSizeLengthReader {

    internal fun readSize(hridSizeInBytes: Int, dataBlock: ByteArray): Int {
        val dataBlockWithoutType = dataBlock.copyOfRange(hridSizeInBytes, dataBlock.size)
        return Leb128Util.parseLeb128Value(ByteBuffer.wrap(dataBlockWithoutType))
    }

    internal fun readSizeOffset(hridSizeInBytes: Int, dataBlock: ByteArray): Int {
        val dataBlockWithoutType = dataBlock.copyOfRange(hridSizeInBytes, dataBlock.size)
        return Leb128Util.parseLeb128LengthBytes(ByteBuffer.wrap(dataBlockWithoutType))
    }
}
