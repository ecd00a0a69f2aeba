package com.landalia.connectivity.encoding.parsing.parser

import com.landalia.connectivity.encoding.util.bytes.NumericConverter

/**
 * Splits a byte array into fixed-width HRIDs; a trailing short chunk would make copyOfRange throw,
 * so the size should be a multiple of bytesPerHrid.
 */
object HridsParser {

    /**
     * Parse the byte array as a sequence of HRIDs, each taking [bytesPerHrid] bytes.
     * @param bytes an array with 1 or several HRID values to be converted to HRID ints
     * @param bytesPerHrid the number of bytes of a single HRID
     * @return An ascending list of HRID ints extracted from the underlying bytes
     */
    fun parse(bytes: ByteArray, bytesPerHrid: Int): List<Int> =
        (bytes.indices step bytesPerHrid)
            .map { bytes.copyOfRange(it, it + bytesPerHrid) }
            .map { hrid -> NumericConverter.toInt(hrid, false) }
            .sorted()

}
