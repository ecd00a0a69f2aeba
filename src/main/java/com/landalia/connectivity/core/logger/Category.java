/*
 * Severity levels that callers pass to Logger.log with each message.
 */
package com.landalia.connectivity.core.logger;

public enum Category {
    DEBUG, INFO, WARN, ERROR, VERBOSE
}
