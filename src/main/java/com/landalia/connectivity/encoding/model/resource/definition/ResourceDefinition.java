/*
 * Holds one parsed resource entry, fixed at construction: the name, hrid and description kept by
 * the base class, plus its type, value type, parent and properties. It is passed between
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, with enums sent as text and nested definitions as their own parcelables.
 */
package com.landalia.connectivity.encoding.model.resource.definition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A resource that is found in a HiDaMo file.
 * Contains a name, hrid, description, type, properties and parent information.
 */
public class ResourceDefinition extends AbstractHiDaMoDefinition implements Parcelable {

    private final ResourceType mType;
    private final ValueType mValueType;
    /**
     * Null when the entry has no parent or properties element; writeParcelable and readParcelable
     * carry a null through unchanged.
     */
    private final ParentDefinition mParent;
    private final ResourceTypeDefinition mProperties;

    public ResourceDefinition(String name,
                              int hrid,
                              ResourceType type,
                              String description,
                              ParentDefinition parentDefinition,
                              ResourceTypeDefinition resourceTypeDefinition,
                              ValueType valueType) {
        super(name, hrid, description);
        mType = type;
        mParent = parentDefinition;
        mProperties = resourceTypeDefinition;
        mValueType = valueType;
    }

    public ResourceType getType() {
        return mType;
    }

    public ValueType getValueType() {
        return mValueType;
    }

    /**
     * Returns the same value as getType.
     */
    public ResourceType getResourceType() {
        return mType;
    }

    public ResourceTypeDefinition getProperties() {
        return mProperties;
    }

    public ParentDefinition getParentDefinition() {
        return mParent;
    }

    @Override
    public String toString() {
        return super.toString() +
                "\nproperties = " + mProperties +
                "\nparent = " + mParent +
                "\nvalueType = " + mValueType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(getName());
        parcel.writeInt(getHrid());
        parcel.writeString(getDescription());
        // Enums are written as text and restored with valueOf, so mType and mValueType must be
        // non-null and their text must be a constant name.
        parcel.writeString(mType.toString());
        parcel.writeParcelable(mParent, i);
        parcel.writeParcelable(mProperties, i);
        parcel.writeString(mValueType.toString());
    }

    public static final Creator<ResourceDefinition> CREATOR = new Creator<ResourceDefinition>() {
        @Override
        public ResourceDefinition createFromParcel(Parcel in) {
            return new ResourceDefinition(in);
        }

        @Override
        public ResourceDefinition[] newArray(int size) {
            return new ResourceDefinition[size];
        }
    };

    protected ResourceDefinition(Parcel in) {
        // Reads name, hrid and description in the exact order writeToParcel wrote them; reordering
        // either side shifts every later field.
        super(in.readString(), in.readInt(), in.readString());
        mType = ResourceType.valueOf(in.readString());
        mParent = in.readParcelable(ParentDefinition.class.getClassLoader());
        mProperties = in.readParcelable(ResourceTypeDefinition.class.getClassLoader());
        mValueType = ValueType.valueOf(in.readString());
    }
}
