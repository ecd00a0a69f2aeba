/*
 * Robolectric tests of TaskScheduler, which stores requests by id, sets an AlarmManager alarm for
 * each and runs the named Task class in a WorkManager worker, with SchedulerBroadcastReceiver
 * handling the alarm and boot broadcasts. WorkManager is initialized before each test, and the
 * sync request and the scheduler instance are cleared after it. The tests read the next alarm from
 * the shadow AlarmManager and call the receiver directly.
 */
package com.landalia.connectivity.core

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import com.landalia.connectivity.core.taskscheduler.SchedulerBroadcastReceiver
import com.landalia.connectivity.core.taskscheduler.SchedulerError
import com.landalia.connectivity.core.taskscheduler.TaskScheduler
import androidx.work.Configuration
import androidx.work.WorkManager
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Created by the scheduler's worker through its class name. */
class CountingTask : Task<TaskResult<Unit, Unit>>() {
    override fun execute() {
        ran.countDown()
        setTaskStatus(TaskStatus.COMPLETED)
    }

    override fun cancel() = setTaskStatus(TaskStatus.CANCELED)

    companion object {
        // The latch is static because the worker builds its own CountingTask from the class, so
        // the test can see the run only through shared state; it counts a single run for the whole
        // process.
        val ran = CountDownLatch(1)
    }
}

@RunWith(RobolectricTestRunner::class)
class TaskSchedulerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val scheduler = TaskScheduler.getInstance(context)

    @Before
    fun startWorkManager() {
        // The process keeps WorkManager between tests; its start-up provider doesn't run here.
        try {
            WorkManager.getInstance(context)
        } catch (e: IllegalStateException) {
            // Robolectric's process name isn't the application id: name it the default process.
            WorkManager.initialize(context, Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build())
        }
    }

    @After
    fun reset() {
        // The scheduler's module provider lives as long as the process: drop what a test stored.
        scheduler.cancel("sync")
        TaskScheduler.clearInstance()
    }

    /**
     * Minutes from now until the earliest pending alarm, truncated; throws if no alarm is pending.
     */
    private fun nextAlarmMinutes() =
        TimeUnit.MILLISECONDS.toMinutes(alarms.peekNextScheduledAlarm()!!.triggerAtTime - SystemClock.elapsedRealtime())

    @Test
    fun scheduleStoresTheRequestSetsTheAlarmAndRunsTheTasksInAWorker() {
        scheduler.schedule("sync", 5, CountingTask::class.java)

        assertEquals("an interval under the minimum is raised to it", 9L, nextAlarmMinutes())
        assertTrue(scheduler.isSchedulerEnabled("sync"))
        // WorkManager hands work between its threads and the main looper.
        repeat(100) { if (CountingTask.ran.count > 0) shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS); CountingTask.ran.await(100, TimeUnit.MILLISECONDS) }
        assertEquals("the worker creates and runs the task", 0L, CountingTask.ran.count)
    }

    @Test
    fun scheduleUpdateAndCancelRefuseWhatTheyCannotDo() {
        // An empty id is an argument error; updating an unknown id or scheduling one already taken
        // is a state error.
        assertThrows(IllegalArgumentException::class.java) { scheduler.schedule("", 10, CountingTask::class.java) }
        assertThrows(IllegalStateException::class.java) { scheduler.update("unknown", 10, CountingTask::class.java) }
        scheduler.schedule("sync", 10, CountingTask::class.java)
        assertThrows(IllegalStateException::class.java) { scheduler.schedule("sync", 10, CountingTask::class.java) }

        scheduler.update("sync", 30, CountingTask::class.java)
        // Update replaces the interval of the existing request and moves the next alarm to 30
        // minutes.
        assertEquals(30L, nextAlarmMinutes())

        scheduler.cancel("sync")
        assertFalse(scheduler.isSchedulerEnabled("sync"))
        // verify reports NONE for a request the app cancelled itself, unlike a system
        // cancellation.
        assertEquals(SchedulerError.NONE, scheduler.verify("sync"))
    }

    @Test
    fun verifyReportsDozeAndSystemCancellation() {
        scheduler.schedule("sync", 10, CountingTask::class.java)
        // A fresh request reports ERROR_DISABLED_IN_DOZE while the app is not exempt from battery
        // optimizations.
        assertEquals(SchedulerError.ERROR_DISABLED_IN_DOZE, scheduler.verify("sync"))

        shadowOf(context.getSystemService(PowerManager::class.java))
            .setIgnoringBatteryOptimizations(context.packageName, true)
        assertEquals(SchedulerError.NONE, scheduler.verify("sync"))

        // Cancelling the request's PendingIntent outside the scheduler is reported as
        // ERROR_SYSTEM_CANCELED.
        SchedulerBroadcastReceiver.getPendingIntent(context, "sync").cancel()
        assertEquals(SchedulerError.ERROR_SYSTEM_CANCELED, scheduler.verify("sync"))

        // After boot, a request the system cancelled is scheduled again.
        SchedulerBroadcastReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertTrue(scheduler.isSchedulerEnabled("sync"))
    }

    @Test
    fun theAlarmBroadcastSchedulesTheNextRun() {
        scheduler.schedule("sync", 12, CountingTask::class.java)
        // Cancelling the alarm's operation makes the request read as disabled, though it stays
        // stored.
        alarms.peekNextScheduledAlarm()!!.operation!!.cancel()
        assertFalse(scheduler.isSchedulerEnabled("sync"))

        // Delivering the alarm action for sync sets the next alarm from the stored 12-minute
        // interval.
        SchedulerBroadcastReceiver().onReceive(
            context,
            Intent(SchedulerBroadcastReceiver.SCHEDULER_ACTION)
                .putExtra(SchedulerBroadcastReceiver.SCHEDULER_EXTRA_REQUEST_ID, "sync")
        )

        assertTrue(scheduler.isSchedulerEnabled("sync"))
        assertEquals(12L, nextAlarmMinutes())
    }
}
