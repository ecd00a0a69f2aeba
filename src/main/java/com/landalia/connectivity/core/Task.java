/*
 * Base for a unit of work whose TaskStatus is held in an ObservableData that others can watch
 * through getTaskStatus. Subclasses supply execute and cancel, and report progress through
 * setTaskStatus and setTaskResult. Setting a finished status notifies the current observers once
 * and then drops them all.
 */
package com.landalia.connectivity.core;

import com.landalia.connectivity.core.logger.Category;
import com.landalia.connectivity.core.logger.Logger;

public abstract class Task<T extends TaskResult> {

    /**
     * Identity comes from hashCode and is widened to long by getId; TaskManager keys its queue by
     * this value.
     */
    private final int id = hashCode();

    private final ObservableData<TaskStatus> taskStatus = new ObservableData<>(TaskStatus.INIT);
    private T taskResult;

    public abstract void execute();

    public abstract void cancel();

    public boolean isFinished() {
        return taskStatus.getValue().isFinished();
    }

    public final long getId() {
        return id;
    }

    public final TaskStatus getStatus() {
        return taskStatus.getValue();
    }

    public final Observable<TaskStatus> getTaskStatus() {
        return taskStatus;
    }

    public final void setTaskStatus(TaskStatus taskStatus) {
        Logger.log(Category.INFO, getClass().getSimpleName(), "set task status: " + taskStatus.name());
        this.taskStatus.setValue(taskStatus);
        if (taskStatus.isFinished()) {
            this.taskStatus.removeAllObservers();
        }
    }

    public final T getTaskResult() {
        return taskResult;
    }

    public final void setTaskResult(T taskResult) {
        this.taskResult = taskResult;
    }
}
