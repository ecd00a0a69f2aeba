package com.landalia.connectivity.encoding.model.resource.definition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parent resource that is associated with a resource found in a HiDaMo file.
 * Contains a name, and a type will be one of the following values:
 *  - UNKNOWN
 *  - FEATURE
 */
public class ParentDefinition implements Parcelable {

    private String mName;
    private ParentType mType;

    public ParentDefinition(String name, ParentType type) {
        mName = name;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public ParentType getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "{" +
                "type=" + mType +
                ", name=" + mName +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mName);
        // The type is written by enum constant name, and the parcel constructor reads it back with
        // valueOf, so renaming a ParentType constant breaks unparcelling of data written before
        // the rename.
        parcel.writeString(mType.toString());
    }

    public static final Creator<ParentDefinition> CREATOR = new Creator<ParentDefinition>() {
        @Override
        public ParentDefinition createFromParcel(Parcel in) {
            return new ParentDefinition(in);
        }

        @Override
        public ParentDefinition[] newArray(int size) {
            return new ParentDefinition[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel writes them: name, then type.
     */
    protected ParentDefinition(Parcel in) {
        mName = in.readString();
        mType = ParentType.valueOf(in.readString());
    }
}
