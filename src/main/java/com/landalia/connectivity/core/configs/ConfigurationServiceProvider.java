package com.landalia.connectivity.core.configs;

/**
 * Holds the one {@link ConfigurationService} that the libraries share.
 */
public final class ConfigurationServiceProvider {

    /**
     * Created when the class loads, so every caller shares this one instance.
     */
    private static final ConfigurationServiceContract INSTANCE = new ConfigurationService();

    private ConfigurationServiceProvider() {
    }

    public static ConfigurationServiceContract getInstance() {
        return INSTANCE;
    }
}
