package com.landalia.connectivity.encoding.util.bytes;

import com.landalia.connectivity.encoding.util.ListUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Little-endian byte array conversions built on BigInteger; the constructor throws so the class is
 * never instantiated.
 */
public class NumericConverter {

    private NumericConverter() {
        throw new IllegalStateException("Utility class");
    }

    /* Conversions to datatypes (little-endian) */

    /**
     * Parses a byte array to a one byte value.
     *
     * @param input byte array to parse
     * @return corresponding one byte integer value
     */
    public static byte toByte(byte[] input) {
        // Signed parse narrowed to the low byte; longer input loses its higher bytes.
        return toBigInteger(input).byteValue();
    }

    /**
     * Parses a byte array to an short value.
     *
     * @param input byte array to parse
     * @return corresponding 2 byte integer value
     */
    public static short toShort(byte[] input) {
        return toShort(input, true);
    }

    /**
     * Parses a byte array to an short value and defines if the value is signed or unsigned.
     *
     * @param input  byte array to parse
     * @param signed true = signed, false = unsigned
     * @return corresponding 2 byte integer value
     */
    public static short toShort(byte[] input, boolean signed) {
        // shortValue keeps only the low 16 bits, so longer arrays silently truncate and an
        // unsigned 0xFF 0xFF still reads back as -1.
        return toBigInteger(input, signed).shortValue();
    }

    /**
     * Parses a byte array to an integer value.
     *
     * @param input byte array to parse
     * @return corresponding 4 byte integer value
     */
    public static int toInt(byte[] input) {
        return toInt(input, true);
    }

    /**
     * Parses a byte array to an integer value and defines if the value is signed or unsigned.
     *
     * @param input  byte array to parse
     * @param signed true = signed, false = unsigned
     * @return corresponding 4 byte integer value
     */
    public static int toInt(byte[] input, boolean signed) {
        return toBigInteger(input, signed).intValue();
    }

    /**
     * Parses a byte array to a long value.
     *
     * @param input byte array to parse
     * @return corresponding 8 byte integer value
     */
    public static long toLong(byte[] input) {
        return toLong(input, true);
    }

    /**
     * Parses a byte array to a long value and defines if the value is signed or unsigned.
     *
     * @param input  byte array to parse
     * @param signed true = signed, false = unsigned
     * @return corresponding 8 byte integer value
     */
    public static long toLong(byte[] input, boolean signed) {
        return toBigInteger(input, signed).longValue();
    }

    /**
     * Parses a byte array to a big integer value.
     *
     * @param input byte array to parse
     * @return corresponding big integer value with signed format
     */
    public static BigInteger toBigInteger(byte[] input) {
        return toBigInteger(input, true);
    }

    /**
     * Parses a byte array to a big integer value and defines if the value is signed or unsigned.
     *
     * @param input  byte array to parse
     * @param signed true = signed, false = unsigned
     * @return big integer value with defined format
     */
    public static BigInteger toBigInteger(byte[] input, boolean signed) {
        // Null or empty input reads as zero.
        if (input == null || input.length == 0) return BigInteger.ZERO;

        // BigInteger is stored in a big-endian format -> reverse array to get the little-endian representation
        // unsigned: 1 = positive value
        return signed ? new BigInteger(ListUtil.reverseArray(input)) : new BigInteger(1, ListUtil.reverseArray(input));
    }

    /**
     * Parses a byte array to a big decimal value.
     *
     * @param input byte array to parse
     * @return big decimal value with signed format
     */
    public static BigDecimal toBigDecimal(byte[] input) {
        return new BigDecimal(toBigInteger(input));
    }

    /**
     * Parses a byte array to a big decimal value and defines if the value is signed or unsigned.
     *
     * @param input  byte array to parse
     * @param signed true = signed, false = unsigned
     * @return big decimal value with defined format
     */
    public static BigDecimal toBigDecimal(byte[] input, boolean signed) {
        return new BigDecimal(toBigInteger(input, signed));
    }

    /* Conversions from datatypes to bytes (little endian) */

    /**
     * Converts a Byte object to a byte array.
     *
     * @param input byte value
     * @return byte array with length 1
     */
    public static byte[] toBytes(Byte input) {
        return new byte[]{input};
    }

    /**
     * Tries to convert a byte array to a byte array with defined length. The Input array is treated as little endian format.
     * If the length is too short the array will be trimmed, if it is to long it will be filled up with zeros.
     *
     * @param input  byte array to convert
     * @param length target length of array
     * @return fitted byte array
     */
    public static byte[] toBytes(byte[] input, int length) {
        // Trailing slots stay zero when the input is shorter than the requested length.
        byte[] out = new byte[length];

        // The input is copied in its little-endian order and the copy keeps its first length
        // bytes, the low-order ones; {1,2,3} at length 2 gives {1,2}.
        System.arraycopy(input, 0, out, 0, Math.min(input.length, length));

        return out;
    }

    /**
     * Converts a short value to a byte array with defined length.
     *
     * @param input  short value
     * @param length byte array length
     * @return byte array
     */
    public static byte[] toBytes(short input, int length) {
        return toBytes(BigInteger.valueOf(input), length);
    }

    /**
     * Converts a int value to a byte array with defined length.
     *
     * @param input  int value
     * @param length byte array length
     * @return byte array
     */
    public static byte[] toBytes(int input, int length) {
        return toBytes(BigInteger.valueOf(input), length);
    }

    /**
     * Converts a long value to a byte array with defined length.
     *
     * @param input  long value
     * @param length byte array length
     * @return byte array
     */
    public static byte[] toBytes(long input, int length) {
        return toBytes(BigInteger.valueOf(input), length);
    }

    /**
     * Converts a BigInteger value to a byte array with defined length.
     *
     * @param input  BigInteger value
     * @param length byte array length
     * @return byte array
     */
    public static byte[] toBytes(BigInteger input, int length) {
        // Writes the lowest byte first; length 2 of 0x1234 gives {0x34, 0x12}.
        byte[] out = new byte[length];
        BigInteger input2 = input;

        for (int i = 0; i < length; i++) {
            out[i] = input2.byteValue();
            // The arithmetic shift fills with sign bits, so negative values pad with 0xFF: -1 at
            // length 3 gives {0xFF,0xFF,0xFF}.
            input2 = input2.shiftRight(8);
        }

        return out;
    }

    /**
     * Converts a double value to a byte array with defined length.
     *
     * @param input  double value
     * @param length byte array length
     * @return byte array
     */
    public static byte[] toBytes(double input, int length) {
        // Any fraction is dropped, toward zero, by toBigInteger in the BigDecimal overload.
        return toBytes(BigDecimal.valueOf(input), length);
    }

    /**
     * Converts a BigDecimal value to a byte array with defined length.
     *
     * @param input  BigDecimal value
     * @param length byte array length
     * @return byte array
     */
    public static byte[] toBytes(BigDecimal input, int length) {
        return toBytes(input.toBigInteger(), length);
    }

    /**
     * Converts one byte value into the corresponding unsigned integer value;
     *
     * @param input byte
     * @return int (unsigned)
     */
    public static int toInt(byte input) {
        // Masking stops sign extension, so byte -1 gives 255.
        return 0xFF & input;
    }

}
