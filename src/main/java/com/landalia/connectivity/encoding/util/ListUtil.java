package com.landalia.connectivity.encoding.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Byte list and array helpers; the constructor throws so the class is never instantiated.
 */
public class ListUtil {

    private ListUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Converts a list of byte to a byte array.
     *
     * @param input list of byte
     * @return list as byte array
     */
    public static byte[] listToArray(List<Byte> input) {
        // A null or empty list gives an empty array, never null.
        if (input == null || input.isEmpty()) return new byte[0];

        byte[] ret = new byte[input.size()];
        for (int i = 0; i < ret.length; i++) {
            // A null element in the list throws NullPointerException on unboxing.
            ret[i] = input.get(i);
        }
        return ret;
    }

    /**
     * Converts a array of byte to a list of byte.
     *
     * @param input array of byte
     * @return array as list of byte
     */
    public static List<Byte> arrayToList(byte[] input) {
        List<Byte> ret = new ArrayList<>();
        if (input == null || input.length == 0) return ret;

        for (byte b : input) ret.add(b);
        return ret;
    }

    /**
     * Concatenates arrays together.
     *
     * @param arrays arrays to concatenate
     * @return concatenated array
     */
    public static byte[] concatArrays(byte[]... arrays) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        for (byte[] arr : arrays) {
            try {
                // A null element among the arrays throws NullPointerException rather than being
                // skipped.
                byteArrayOutputStream.write(arr);
            } catch (IOException e) {
                // Writing to a ByteArrayOutputStream does not do I/O, so this branch is not
                // reached in practice.
                return null;
            }
        }

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Reverses the order of the elements in an array;
     *
     * @param input array to reverse
     * @return reversed array
     */
    public static byte[] reverseArray(byte[] input) {
        // A null input throws NullPointerException, unlike listToArray and arrayToList.
        byte[] out = new byte[input.length];

        for (int i = 0; i < out.length; i++) {
            out[i] = input[out.length - 1 - i];
        }

        return out;
    }
}
