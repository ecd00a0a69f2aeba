/*
 * Keeps at most one configuration per class name in a HashMap.
 */
package com.landalia.connectivity.core.configs;

import java.util.HashMap;

public class ConfigurationService implements ConfigurationServiceContract {

    private final HashMap<String, Configuration> configurations = new HashMap<>();

    @Override
    public Configuration get(Class<? extends Configuration> type) {
        return configurations.get(type.getName());
    }

    @Override
    public void set(Configuration configuration) {
        // Keyed by runtime class, so get needs that exact class, not a supertype; a later set of
        // the same class replaces the earlier one.
        configurations.put(configuration.getClass().getName(), configuration);
    }

    @Override
    public void remove(Class<? extends Configuration> type) {
        configurations.remove(type.getName());
    }
}
