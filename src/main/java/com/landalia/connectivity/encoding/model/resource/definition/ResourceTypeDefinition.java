/*
 * Holds the limits, exponent and unit parsed from a resource's properties element, unchanged after
 * construction and passed between components as a Parcelable. Min and max stay as raw text, for
 * example "-2^32", and are never turned into numbers here.
 */
package com.landalia.connectivity.encoding.model.resource.definition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parsed properties of a given resource type.
 * 0 or more attributes, depending on ResourceType in the file, example:
 *   min="-2^32"
 *   max="+2^32"
 *   exp="1"
 *   unit="none"
 */
public class ResourceTypeDefinition implements Parcelable {
    private final String mMin;
    private final String mMax;
    /**
     * A boxed Integer, but writeToParcel unboxes it through writeInt, so parceling needs a
     * non-null exponent.
     */
    private final Integer mExp;
    private final Unit mUnit;

    public ResourceTypeDefinition(String min, String max, Integer exp, Unit unit) {
        mMin = min;
        mMax = max;
        mExp = exp;
        mUnit = unit;
    }

    public String getMin() {
        return mMin;
    }

    public String getMax() {
        return mMax;
    }

    public Unit getUnit() {
        return mUnit;
    }

    public Integer getExponent() {
        return mExp;
    }

    @Override
    public String toString() {
        return "{" +
                "min=" + mMin +
                ", max=" + mMax +
                ", exp=" + mExp +
                ", unit=" + mUnit +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The field order here must match the Parcel constructor; min and max may be null, which
        // writeString and readString carry through.
        parcel.writeString(mMin);
        parcel.writeString(mMax);
        parcel.writeInt(mExp);
        // The unit is written as its enum text and restored by valueOf, so mUnit must be non-null.
        parcel.writeString(mUnit.toString());
    }

    public static final Creator<ResourceTypeDefinition> CREATOR = new Creator<ResourceTypeDefinition>() {
        @Override
        public ResourceTypeDefinition createFromParcel(Parcel in) {
            return new ResourceTypeDefinition(in);
        }

        @Override
        public ResourceTypeDefinition[] newArray(int size) {
            return new ResourceTypeDefinition[size];
        }
    };

    protected ResourceTypeDefinition(Parcel in) {
        mMin = in.readString();
        mMax = in.readString();
        mExp = in.readInt();
        mUnit = Unit.valueOf(in.readString());
    }
}
