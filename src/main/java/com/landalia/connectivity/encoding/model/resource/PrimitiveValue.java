/*
 * Wraps a byte array, taken as-is or built from a number, flag, decimal or text through
 * NumericConverter and TextConverter, and decodes it back through the same converters on demand.
 * Each constructor sets the raw bytes and a size once. The getters read only the bytes, so the
 * same value can be read as any type.
 */
package com.landalia.connectivity.encoding.model.resource;

import com.landalia.connectivity.encoding.util.bytes.NumericConverter;
import com.landalia.connectivity.encoding.util.bytes.TextConverter;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * The {@link PrimitiveValue} hold the raw value received from remote device. It provides additional methods to encode/decode the value to convenience types.
 */
public class PrimitiveValue {
    private final byte[] mRawValue;
    private final int mSize;

    /**
     * Returns the stored array itself, so a caller that changes it changes this value.
     */
    public byte[] getRawValue() {
        return mRawValue;
    }


    public PrimitiveValue(byte[] value) {
        // Size is the array length; a null array throws NullPointerException here.
        this(value, value.length);
    }

    /**
     * Constructor from a raw value.
     *
     * @param value the raw value
     * @param size  value size
     */
    public PrimitiveValue(byte[] value, int size) {
        mRawValue = value;
        mSize = size;
    }

    public PrimitiveValue(byte value, int size) {
        // The byte is widened to short with its sign kept, so (byte) -1 is encoded as short -1.
        mRawValue = NumericConverter.toBytes((short) value, size);
        mSize = size;
    }

    public PrimitiveValue(boolean value, int size) {
        // true is encoded as the number 1, false as 0.
        mRawValue = NumericConverter.toBytes((short) (value ? 1 : 0), size);
        mSize = size;
    }

    public PrimitiveValue(short value, int size) {
        mRawValue = NumericConverter.toBytes(value, size);
        mSize = size;
    }

    public PrimitiveValue(int value, int size) {
        mRawValue = NumericConverter.toBytes(value, size);
        mSize = size;
    }

    public PrimitiveValue(long value, int size) {
        mRawValue = NumericConverter.toBytes(value, size);
        mSize = size;
    }

    public PrimitiveValue(BigInteger value, int size) {
        mRawValue = NumericConverter.toBytes(value, size);
        mSize = size;
    }

    public PrimitiveValue(double value, int size) {
        mRawValue = NumericConverter.toBytes(value, size);
        mSize = size;
    }

    public PrimitiveValue(BigDecimal value) {
        // Drops the fraction and uses BigInteger's big-endian two's-complement bytes, sized to
        // fit: 300.7 becomes 300, bytes 0x01 0x2C, size 2.
        this(value.toBigInteger().toByteArray(), value.toBigInteger().toByteArray().length);
    }

    public PrimitiveValue(BigDecimal value, int size) {
        mRawValue = NumericConverter.toBytes(value, size);
        mSize = size;
    }

    public PrimitiveValue(String value) {
        mRawValue = TextConverter.toBytes(value);
        // Size follows the converted byte count, not a value from the caller.
        mSize = mRawValue.length;
    }

    public boolean getBoolean() {
        int value = NumericConverter.toInt(mRawValue);
        // Only an exact 1 reads as true; 0, 2 or -1 all give false.
        if (value == 1)
            return true;
        return false;
    }

    public short getShort() {
        return NumericConverter.toShort(mRawValue);
    }

    public int getInt() {
        return NumericConverter.toInt(mRawValue);
    }

    public long getLong() {
        return NumericConverter.toLong(mRawValue);
    }

    public BigInteger getBigInteger() {
        return NumericConverter.toBigInteger(mRawValue);
    }

    public BigDecimal getDecimal() {
        return NumericConverter.toBigDecimal(mRawValue);
    }

    public BigDecimal getDecimal(boolean addMaxValue) {
        return NumericConverter.toBigDecimal(mRawValue, addMaxValue);
    }

    public String getUtf8String() {
        return TextConverter.toText(mRawValue);
    }

    @Override
    public String toString() {
        // String values are also shown through this numeric decoding, not as text.
        BigDecimal decimal = getDecimal();
        return decimal.toString();
    }

}
