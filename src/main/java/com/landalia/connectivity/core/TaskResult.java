/*
 * Outcome of a task, carrying either a result or a TaskError; each constructor leaves the other
 * field null.
 */
package com.landalia.connectivity.core;

public abstract class TaskResult<T, K> {

    public final T result;
    public final TaskError<K> error;

    public TaskResult(T result) {
        this.result = result;
        this.error = null;
    }

    public TaskResult(TaskError<K> error) {
        this.result = null;
        this.error = error;
    }
}
