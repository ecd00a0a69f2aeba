/*
 * Converts parent type text from a resource file into a ParentType, with UNKNOWN for any text it
 * does not recognise.
 */
package com.landalia.connectivity.encoding.model.resource.definition;

public enum ParentType {

    /**
     * Parent is unknown.
     */
    UNKNOWN,

    /**
     * Parent is a Feature.
     */
    FEATURE;

    public static final String TEXT_FEATURE = "feature";

    public static ParentType getEnum(String text) {
        // Matching is case-sensitive, so "Feature" gives UNKNOWN, and a null text throws
        // NullPointerException.
        switch (text) {
            case TEXT_FEATURE:
                return FEATURE;

            default:
                return UNKNOWN;
        }
    }
}
