/*
 * Checks LEB128 encoding and decoding of unsigned values, and reading 2-byte little-endian hrids
 * from a packed array.
 */
package com.landalia.connectivity.encoding

import com.landalia.connectivity.encoding.parsing.parser.HridsParser
import com.landalia.connectivity.encoding.util.Leb128Util
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.nio.ByteBuffer

class Leb128AndHridsTest {

    @Test
    fun leb128RoundTrip() {
        // 300 = 0b100101100. The low 7 bits 0x2C plus the continuation bit give 0xAC, and the
        // remaining 2 gives 0x02.
        val encoded = Leb128Util.encodeLeb128(300)
        assertArrayEquals(bytes(0xAC, 0x02), encoded)
        // The trailing 0x7F must not be read, because 0x02 has no continuation bit.
        assertEquals(300, Leb128Util.parseLeb128Value(ByteBuffer.wrap(encoded + bytes(0x7F))))
        assertEquals(2, Leb128Util.parseLeb128LengthBytes(ByteBuffer.wrap(encoded + bytes(0x7F))))
        assertArrayEquals(bytes(0), Leb128Util.encodeLeb128(0))
    }

    @Test
    fun hridsAreReadLittleEndianAndSorted() {
        // 0x0251 = 593 and 0x000A = 10 come back in ascending order, not in input order.
        assertEquals(listOf(10, 593), HridsParser.parse(bytes(0x51, 0x02, 0x0A, 0x00), 2))
    }
}
