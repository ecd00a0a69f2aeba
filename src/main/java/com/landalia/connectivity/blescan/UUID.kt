package com.landalia.connectivity.blescan

import java.util.UUID

// Builds a UUID from a 32-bit value on the Bluetooth base UUID
internal fun convertFromInteger(value: Int): UUID {
    // The upper half of the Bluetooth base UUID; the value goes into the top 32 bits.
    val MSB = 0x0000000000001000L
    val LSB = -0x7fffff7fa064cb05L
    // Masking avoids sign extension, so negative values still fill only the top 32 bits.
    val longHigh = MSB or (value.toLong() and 0xFFFFFFFFL shl 32)
    return UUID(longHigh, LSB)
}
