package com.landalia.connectivity.encoding.util.bytes;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Conversions between bytes and text: UTF-8 strings and hex digit strings such as "0A FF".
 */
public class TextConverter {

    private TextConverter() {
        // Throwing here makes even a reflective instantiation fail.
        throw new IllegalStateException("Utility class");
    }

    /**
     * Two upper-case hex digits per byte, separated by single spaces; null or empty gives "".
     */
    public static String toHexDigits(byte[] input) {
        if (input == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : input) {
            // The separator goes only between bytes, so there is no trailing space.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(toHexString(b));
        }
        return sb.toString();
    }

    /**
     * Two upper-case hex digits, e.g. -1 gives "FF".
     */
    public static String toHexString(byte input) {
        // Masking with 0xFF widens the byte as unsigned; without it -1 would format as FFFFFFFF.
        return String.format(Locale.ROOT, "%02X", input & 0xFF);
    }

    /**
     * Reads hex digit pairs separated by whitespace, e.g. "DD EE FF" gives {0xDD, 0xEE, 0xFF}.
     */
    public static byte[] hexDigitsToBytes(String hexDigits) {
        // Null input throws here, unlike in toHexDigits.
        String trimmed = hexDigits.trim();
        if (trimmed.isEmpty()) {
            return new byte[0];
        }
        String[] pairs = trimmed.split("\\s+");
        byte[] out = new byte[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            // parseInt throws NumberFormatException on non-hex text; the cast keeps the low 8
            // bits, e.g. "FF" gives -1.
            out[i] = (byte) Integer.parseInt(pairs[i], 16);
        }
        return out;
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String toText(byte[] input) {
        return new String(input, StandardCharsets.UTF_8);
    }
}
