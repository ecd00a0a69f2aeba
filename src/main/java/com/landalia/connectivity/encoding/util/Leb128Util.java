package com.landalia.connectivity.encoding.util;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for unsigned LEB128: seven value bits per byte, least significant group first, bit 7 set
 * on every byte except the last.
 */
public class Leb128Util {

    /**
     * Parses an leb128 byte array to the represented integer value.
     *
     * @param bytes byte array to parse
     * @return parsed integer value
     */
    public static int parseLeb128Value(ByteBuffer bytes) {
        int result = 0;
        byte luByte;
        int shiftCount = 0;

        // Iterate through all bytes until we reach first byte with most significant bit (MSB) set to zero
        // = determines least significant byte of the leb128
        while (bytes.hasRemaining()) {
            luByte = bytes.get();
            // Concatenate remaining 7 bits to result (Little endian)
            result = result | ((luByte & 0xff & 0x7f) << (7 * shiftCount));
            shiftCount++;

            // Check MSB for least significant byte
            if (luByte >> 7 == 0) break;
        }
        // A buffer that runs out before a terminating byte returns the bits gathered so far,
        // without error.
        return result;
    }

    /**
     * Retrieves the number of least significant bytes for a byte array with leb128 data.
     *
     * @param bytes byte array
     * @return number of leb128 bytes
     */
    public static int parseLeb128LengthBytes(ByteBuffer bytes) {
        byte luByte;

        // Iterate through all bytes until we reach first byte with most significant bit (MSB) set to zero
        // = determines least significant byte of the leb128
        while (bytes.hasRemaining()) {
            luByte = bytes.get();

            // Check MSB for least significant byte
            if (luByte >> 7 == 0) break;
        }

        // This is the absolute position, so it equals the byte count only when the buffer started
        // at position zero.
        return bytes.position();
    }

    /**
     * Encodes the given integer value to a leb128 number.
     *
     * @param val value to encode
     * @return leb128 encoded value
     */
    public static byte[] encodeLeb128(int val) {
        int value = val;
        List<Byte> list = new ArrayList<>();

        do {
            byte luByte = (byte) (value & 0x7f);
            // The unsigned shift makes a negative int end after five bytes instead of looping
            // forever on sign bits.
            value >>>= 7;
            if (value != 0) luByte |= 0x80;
            list.add(luByte);
        } while (value != 0);

        byte[] result = new byte[list.size()];
        // Zero still gives one byte, 0x00, because the do-while always emits one group.
        for (int i = 0; i < result.length; i++) result[i] = list.get(i);

        return result;
    }

}
