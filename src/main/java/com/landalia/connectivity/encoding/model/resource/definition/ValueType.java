package com.landalia.connectivity.encoding.model.resource.definition;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;

/**
 * The primitive type of a resource value, as named by the value_type node of the resource file.
 * Numeric types have a fixed size in bytes; STRING and BLOB have no fixed size (their length is
 * read from the data), NONE takes no bytes.
 */
public enum ValueType {
    NONE(0, false, false),
    BYTE(1, false, true),
    WORD(2, false, true),
    MEDIUM_WORD(3, false, true),
    DOUBLE_WORD(4, false, true),
    /**
     * Signed types take the two's complement range, e.g. SHORT_INTEGER spans -128 to 127.
     */
    SHORT_INTEGER(1, true, true),
    LONG_INTEGER(4, true, true),
    STRING(null, false, false),
    BLOB(null, false, false);

    private final Integer mSize;
    private final boolean mSigned;
    private final boolean mNumeric;

    ValueType(Integer size, boolean signed, boolean numeric) {
        mSize = size;
        mSigned = signed;
        mNumeric = numeric;
    }

    /**
     * Matches the text against the constant names case-insensitively, e.g. "medium_word" gives
     * MEDIUM_WORD. Null or unknown text gives NONE.
     */
    public static ValueType create(String valueTypeText) {
        if (valueTypeText == null) {
            return NONE;
        }
        try {
            return valueOf(valueTypeText.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return NONE;
        }
    }

    /**
     * Size in bytes, null when the size is variable.
     */
    public Integer getSize() {
        return mSize;
    }

    public boolean isSizeFixed() {
        return mSize != null;
    }

    public boolean isNumeric() {
        return mNumeric;
    }

    public boolean isSigned() {
        return mSigned;
    }

    /**
     * Smallest value of the type: 0 for unsigned types, -2^(8 * size - 1) for signed ones; null for
     * variable size.
     */
    public BigDecimal getMin() {
        if (mSize == null) {
            return null;
        }
        // For example LONG_INTEGER gives -(1 << 31) = -2147483648.
        return mSigned ? new BigDecimal(BigInteger.ONE.shiftLeft(8 * mSize - 1).negate()) : BigDecimal.ZERO;
    }

    /**
     * Largest value of the type: 2^(8 * size) - 1 for unsigned types, 2^(8 * size - 1) - 1 for
     * signed ones; null for variable size.
     */
    public BigDecimal getMax() {
        if (mSize == null) {
            return null;
        }
        int bits = mSigned ? 8 * mSize - 1 : 8 * mSize;
        // For example DOUBLE_WORD gives 2^32 - 1 = 4294967295 and MEDIUM_WORD gives 16777215;
        // BigInteger keeps the 32-bit shift from overflowing an int.
        return new BigDecimal(BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE));
    }

    /**
     * True when the value lies within [min, max]; a type without fixed size takes any value.
     */
    public boolean isInRange(BigDecimal value) {
        if (mSize == null) {
            return true;
        }
        // compareTo ignores scale, so 1.0 and 1 compare equal; a null value throws.
        return value.compareTo(getMin()) >= 0 && value.compareTo(getMax()) <= 0;
    }
}
