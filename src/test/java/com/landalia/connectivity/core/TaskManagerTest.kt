/*
 * Tests of TaskManager's queue using RecordingTask, which appends start, end and cancel lines to a
 * shared synchronized log and sets its own status. Tasks are enqueued, awaitEmpty polls until the
 * manager reports an empty queue, and the order of the log lines shows which tasks ran, finished
 * or were cancelled.
 */
package com.landalia.connectivity.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A task that records its run and finishes with the given status, or waits to be cancelled. */
class RecordingTask(
    private val name: String,
    private val log: MutableList<String>,
    private val outcome: TaskStatus? = TaskStatus.COMPLETED
) : Task<TaskResult<Unit, Unit>>() {
    /**
     * Released once execute has begun, so a test can wait until a task is running.
     */
    val started = CountDownLatch(1)

    override fun execute() {
        log.add("start $name")
        setTaskStatus(TaskStatus.IN_PROGRESS)
        started.countDown()
        // With no outcome, execute returns and leaves the status IN_PROGRESS until cancel is
        // called.
        if (outcome != null) {
            Thread.sleep(50)
            log.add("end $name")
            setTaskStatus(outcome)
        }
    }

    override fun cancel() {
        log.add("cancel $name")
        setTaskStatus(TaskStatus.CANCELED)
    }
}

@RunWith(RobolectricTestRunner::class)
class TaskManagerTest {
    private val log: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private val manager = TaskManager()

    private fun awaitEmpty() {
        val until = System.currentTimeMillis() + 5000
        while (!manager.isEmpty && System.currentTimeMillis() < until) Thread.sleep(10)
        assertTrue("the queue drains", manager.isEmpty)
    }

    @Test
    fun tasksRunOneAtATimeInOrderAndReportTheirStatus() {
        val first = RecordingTask("a", log)
        val failing = RecordingTask("b", log, TaskStatus.FAILED)
        val statuses = Collections.synchronizedList(mutableListOf<TaskStatus>())
        failing.taskStatus.observe { statuses.add(it) }

        manager.enqueue(first)
        manager.enqueue(failing)
        awaitEmpty()

        assertEquals(listOf("start a", "end a", "start b", "end b"), log)
        assertEquals(TaskStatus.COMPLETED, first.status)
        // The observer sees only changes made after it was attached: no INIT, just IN_PROGRESS and
        // FAILED.
        assertEquals(listOf(TaskStatus.IN_PROGRESS, TaskStatus.FAILED), statuses)
    }

    @Test
    fun cancelSkipsAQueuedTaskAndCancelAllStopsTheRunningOne() {
        val running = RecordingTask("a", log, outcome = null)
        val queued = RecordingTask("b", log)
        val cancelled = RecordingTask("c", log)
        manager.enqueue(running)
        manager.enqueue(queued)
        manager.enqueue(cancelled)
        assertTrue(running.started.await(5, TimeUnit.SECONDS))
        assertEquals(running.id, manager.currentTaskId)

        // Task c is dropped while still queued, and its cancel is never called, since no cancel c
        // line appears.
        manager.cancel(cancelled.id)
        manager.cancelAll()
        awaitEmpty()
        // An extra wait, so that a task started after cancelAll would still show up in the log.
        Thread.sleep(100)

        assertEquals(listOf("start a", "cancel a"), log)
        assertEquals(TaskStatus.CANCELED, running.status)
        // b never ran, so it keeps its initial status.
        assertEquals(TaskStatus.INIT, queued.status)
    }
}
