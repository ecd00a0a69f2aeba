/*
 * Operations for queuing tasks and for querying and cancelling them by id; UNDEFINED marks that no
 * task is running.
 */
package com.landalia.connectivity.core;

public interface TaskManagerContract {
    int UNDEFINED = -1;

    void enqueue(Task<? extends TaskResult> task);

    long getCurrentTaskId();

    void cancel(long id);

    boolean isEmpty();

    void cancelAll();
}
