/*
 * Marker type for objects that ConfigurationService stores by class.
 */
package com.landalia.connectivity.core.configs;

public interface Configuration {
}
