/*
 * Runs enqueued tasks one at a time on a dedicated HandlerThread. enqueue records each task in an
 * id-keyed map and posts a runnable. That runnable starts the task only if its entry still exists,
 * then blocks the thread on a latch until the task reports a finished status or is cancelled, so
 * the next runnable cannot start earlier. cancel and the runnable's setup share the lock on this
 * instance, currentTaskId and the latest latch.
 */
package com.landalia.connectivity.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.landalia.connectivity.core.logger.Category;
import com.landalia.connectivity.core.logger.Logger;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class TaskManager implements TaskManagerContract {

    private static final String TAG = TaskManager.class.getSimpleName();

    /**
     * An entry's presence here is what lets a posted runnable run its task.
     */
    private final Map<Long, Task> taskQueue = Collections.synchronizedMap(new LinkedHashMap<>());
    private final HandlerThread taskManagerHandlerThread;
    private Handler taskManagerSerialHandler;
    private long currentTaskId = UNDEFINED;
    /**
     * Latch of the running task; cancel counts it down to release the waiting handler thread.
     */
    private CountDownLatch countDownLatch;

    public TaskManager() {
        taskManagerHandlerThread = new HandlerThread(TaskManager.class.getSimpleName(), Thread.MAX_PRIORITY);
        taskManagerHandlerThread.start();
        final Handler taskManagerSerialHandler = new Handler(taskManagerHandlerThread.getLooper());
        initSerialHandler(taskManagerSerialHandler);
    }

    /**
     * Later enqueue calls post to this handler instead of the one built in the constructor.
     */
    public final void initSerialHandler(Handler handler) {
        taskManagerSerialHandler = handler;
    }

    @Override
    public void enqueue(final Task<? extends TaskResult> task) {
        Logger.log(Category.INFO, TAG, "enqueue task with id " + task.getId());
        taskQueue.put(task.getId(), task);
        taskManagerSerialHandler.post(() -> {
            Logger.log(Category.INFO, TAG, "started task with id " + task.getId());
            long taskId = task.getId();
            if (taskQueue.get(taskId) != null) {
                synchronized (TaskManager.this) {
                    currentTaskId = taskId;
                    final CountDownLatch latch = new CountDownLatch(1);
                    countDownLatch = latch;
                    // The observer is registered before execute, so a task that finishes
                    // synchronously inside execute still counts the latch down.
                    task.getTaskStatus().observe(taskStatus ->
                    {
                        Logger.log(Category.INFO, TAG, "task status changed: " + (taskStatus != null ? taskStatus.name() : null));
                        if (task.isFinished()) {
                            latch.countDown();
                        }
                    });

                    if (!task.isFinished()) {
                        task.execute();
                    }
                }

                try {
                    Logger.log(Category.INFO, TAG, "waiting task finish");
                    // Skips waiting if the task finished before this point, whether inside execute
                    // or before it was enqueued.
                    if (!task.isFinished()) {
                        countDownLatch.await();
                    }
                } catch (InterruptedException e) {
                    Logger.log(Category.ERROR, TAG, e.getMessage());
                }
                // Removing the entry lets isEmpty report true once the queue drains.
                currentTaskId = UNDEFINED;
                taskQueue.remove(taskId);
                Logger.log(Category.INFO, TAG, "task finished");
            }
        });
    }

    @Override
    public long getCurrentTaskId() {
        return currentTaskId;
    }

    @Override
    public void cancel(long id) {
        Logger.log(Category.INFO, TAG, "cancel task with id " + id);
        synchronized (TaskManager.this) {
            // UNDEFINED is ignored, so cancelling while nothing runs, as cancelAll may do, has no
            // effect.
            if (id != UNDEFINED) {
                if (currentTaskId == id) {
                    Task currentTask = taskQueue.get(id);
                    if (currentTask != null) {
                        currentTask.cancel();
                        currentTaskId = UNDEFINED;
                    }

                    // Releases the handler thread blocked in enqueue's runnable, even if the task
                    // never reports a finished status.
                    if (countDownLatch.getCount() > 0) {
                        countDownLatch.countDown();
                    }
                }
                // For a queued task, removing the entry makes its posted runnable skip it.
                taskQueue.remove(id);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return taskQueue.isEmpty();
    }

    /**
     * Cancels only the running task; queued ones are skipped later because their map entries are
     * gone, removed before the running task lets the next one start.
     */
    @Override
    public void cancelAll() {
        // Read once so the filter and the cancel use the same id.
        final long runningTaskId = currentTaskId;
        taskQueue.keySet().removeIf(id -> id != runningTaskId);
        cancel(runningTaskId);
        taskQueue.clear();
    }
}
