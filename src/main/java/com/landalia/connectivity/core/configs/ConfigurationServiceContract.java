/*
 * Lookup, storage and removal of configurations, each addressed by its class.
 */
package com.landalia.connectivity.core.configs;

public interface ConfigurationServiceContract {

    Configuration get(Class<? extends Configuration> type);

    void set(Configuration configuration);

    void remove(Class<? extends Configuration> type);
}
