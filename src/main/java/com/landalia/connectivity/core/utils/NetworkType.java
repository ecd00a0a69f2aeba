package com.landalia.connectivity.core.utils;

/**
 * Enumeration of Network type
 */
public enum NetworkType {
    /**
     * NONE is also what the provider returns on any error or unvalidated network.
     */
    NONE,
    CELLULAR,
    WIFI,
    OTHER
}
