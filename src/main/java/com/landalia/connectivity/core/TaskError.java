/*
 * Immutable wrapper around a single error value of any type.
 */
package com.landalia.connectivity.core;

public final class TaskError<T> {

    private final T error;

    public TaskError(T error) {
        this.error = error;
    }

    public T get() {
        return error;
    }

}
