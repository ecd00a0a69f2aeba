/*
 * Runs repeating tasks as a chain of one-shot exact alarms. setAlarm arms an elapsed-realtime
 * wakeup whose PendingIntent carries a request id. When that alarm fires, onReceive looks up the
 * stored request info, cancels the old alarm and schedules the same task classes again with the
 * stored interval. After boot, each stored request is checked and those reported as disabled in
 * Doze or canceled by the system are rescheduled. A separate far-future marker alarm is used to
 * tell whether the app was force-stopped.
 */
package com.landalia.connectivity.core.taskscheduler

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class SchedulerBroadcastReceiver(
    private val provider: TaskSchedulerModuleProviderContract? = null
) :
    BroadcastReceiver() {

    /**
     * Because of the default null, the receiver can be built with no arguments, and then the
     * TaskSchedulerModuleProvider object is used; a passed provider replaces it.
     */
    private val moduleProvider: TaskSchedulerModuleProviderContract by lazy {
        provider ?: TaskSchedulerModuleProvider
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        Logger.log(
            Category.INFO,
            TAG,
            "scheduler started with action ${intent?.action}"
        )

        // The application context is handed to the provider before taskScheduler or
        // schedulerDataSource is read further down.
        context?.applicationContext?.let {
            moduleProvider.setAppContext(it)
        }

        if (intent == null) {
            return
        }

        val action = intent.action ?: return

        val scheduler = moduleProvider.taskScheduler

        // Any other action, including FORCE_STOP_ACTION, does nothing beyond the log line above.
        when (action) {
            SCHEDULER_ACTION -> {
                val dataProvider = moduleProvider.schedulerDataSource
                val requestId = intent.getStringExtra(SCHEDULER_EXTRA_REQUEST_ID)!!
                startTaskAndScheduleNext(dataProvider, scheduler, requestId)
            }
            Intent.ACTION_BOOT_COMPLETED -> {
                rescheduleRequestsOnError(scheduler, moduleProvider.schedulerDataSource)
            }
        }
    }

    private fun rescheduleRequestsOnError(
        scheduler: TaskSchedulerContract,
        schedulerDataProvider: SchedulerDataProviderContract
    ) {
        // Only ERROR_DISABLED_IN_DOZE and ERROR_SYSTEM_CANCELED lead to a cancel-then-schedule;
        // NONE and any other verify result leave the request untouched.
        schedulerDataProvider.getAllRequestInfo().forEach { info ->
            when (scheduler.verify(info.requestUniqueId)) {
                SchedulerError.ERROR_DISABLED_IN_DOZE,
                SchedulerError.ERROR_SYSTEM_CANCELED -> {
                    Logger.log(Category.INFO, "reschedule requests {${info.requestUniqueId}}")
                    scheduler.cancel(info.requestUniqueId)
                    scheduler.schedule(
                        requestUniqueId = info.requestUniqueId,
                        intervalInMinutes = info.interval,
                        tasks = *createTasksList(info.taskNamesList).map { it::class.java }.toTypedArray())
                }
                else -> {}
            }
        }
    }

    private fun startTaskAndScheduleNext(
        schedulerDataProvider: SchedulerDataProviderContract,
        scheduler: TaskSchedulerContract,
        requestId: String
    ) {
        // Each firing cancels the current alarm and schedules the next one with the stored
        // interval, which is how a single exact alarm becomes periodic. With no stored info,
        // nothing is rescheduled and the chain stops.
        schedulerDataProvider.getRequestInfo(requestId)?.let { info ->
            scheduler.cancel(requestId)
            val classList = getClassesListForNames(info.taskNamesList)
            if (classList != null) {
                scheduler.schedule(requestId, info.interval, *classList)
            } else {
                Logger.log(Category.ERROR, TAG, "no scheduled task for $requestId")
            }

        } ?: Logger.log(
            Category.ERROR,
            TAG,
            "no info about scheduled task with id {$requestId}"
        )
    }

    companion object {
        private const val FORCE_STOP_ALARM_ID = -1

        const val SCHEDULER_ACTION = "com.landalia.connectivity.core.taskscheduler.schedule"
        const val SCHEDULER_EXTRA_REQUEST_ID =
            "com.landalia.connectivity.core.taskscheduler.extra_request_id"
        const val FORCE_STOP_ACTION = "com.landalia.connectivity.core.taskscheduler.forcestopaction"
        const val TAG = "SchedulerBroadcastReceiver"

        private const val TIMESTAMP_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        /**
         * 3650 days, or 315,360,000,000 ms; used only to push the force-stop marker alarm far
         * enough out that it never fires in practice.
         */
        private val TEN_YEARS: Long = TimeUnit.DAYS.toMillis(3650)

        internal fun setAlarm(context: Context, requestId: String, interval: Int) {
            // Worked example: interval 15 gives 900,000 ms, added both to elapsedRealtime for the
            // alarm and to wall-clock time, which is used only in the log message.
            val alarmTime = TimeUnit.MINUTES.toMillis(interval.toLong())

            val elapsedRealtimeTime = SystemClock.elapsedRealtime() + alarmTime
            val systemTime = System.currentTimeMillis() + alarmTime

            Logger.log(
                Category.INFO, TAG,
                "alarm with id {$requestId} scheduled to approx. ${getUTCTimestamp(systemTime)} with interval $interval minutes"
            )

            val systemService = context.getSystemService(Context.ALARM_SERVICE)
            val alarmManager = systemService as AlarmManager
            val pendingIntent = getPendingIntent(context, requestId)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    elapsedRealtimeTime,
                    pendingIntent
                )
            } else {
                alarmManager.setExact(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    elapsedRealtimeTime,
                    pendingIntent
                )
            }

            // A missing marker PendingIntent is read as "force-stopped", so the marker is
            // recreated here and later calls see it again.
            if (isForceStopped(context)) {
                setForceStopAlarm(alarmManager, context)
            }
        }

        private fun setForceStopAlarm(alarmManager: AlarmManager, context: Context) {
            val forceStopPendingIntent =
                getForceStopPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT)

            alarmManager.setExact(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + TEN_YEARS,
                forceStopPendingIntent
            )
        }

        /**
         * Cancelling the PendingIntent itself, and not only the alarm, makes
         * isAlarmRequestScheduled return false for this request afterwards.
         */
        internal fun cancelAlarm(context: Context, pendingIntent: PendingIntent, requestId: String) {
            Logger.log(Category.DEBUG, TAG, "cancel alarm with id {$requestId}")

            val systemService = context.getSystemService(Context.ALARM_SERVICE)
            val alarmManager = systemService as AlarmManager
            alarmManager.cancel(pendingIntent)
            pendingIntent.cancel()
        }

        internal fun getPendingIntent(context: Context, requestId: String): PendingIntent {
            val intent = Intent(context, SchedulerBroadcastReceiver::class.java).apply {
                action = SCHEDULER_ACTION
                putExtra(SCHEDULER_EXTRA_REQUEST_ID, requestId)
            }
            // Extras don't take part in PendingIntent matching, so the request code derived from
            // requestId is what separates one request's PendingIntent from another's.
            // FLAG_UPDATE_CURRENT refreshes the extra on an existing match.
            return PendingIntent.getBroadcast(
                context, requestId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        internal fun isAlarmRequestScheduled(context: Context, requestId: String): Boolean {
            val intent = Intent(context, SchedulerBroadcastReceiver::class.java).apply {
                action = SCHEDULER_ACTION
                putExtra(SCHEDULER_EXTRA_REQUEST_ID, requestId)
            }

            // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so this only checks
            // whether a matching PendingIntent already exists.
            return PendingIntent.getBroadcast(
                context, requestId.hashCode(), intent,
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
            ) != null
        }

        internal fun isForceStopped(context: Context): Boolean {
            return getForceStopPendingIntent(context, PendingIntent.FLAG_NO_CREATE) == null
        }

        private fun getForceStopPendingIntent(context: Context, flag: Int) =
            PendingIntent.getBroadcast(context, FORCE_STOP_ALARM_ID, getForceStopIntent(context), flag or PendingIntent.FLAG_IMMUTABLE)

        /**
         * The fixed request code FORCE_STOP_ALARM_ID (-1) together with this action identifies the
         * single marker PendingIntent shared by the isForceStopped check and setForceStopAlarm.
         */
        private fun getForceStopIntent(context: Context) = Intent().apply {
            component = ComponentName(context, SchedulerBroadcastReceiver::class.java)
            action = FORCE_STOP_ACTION
        }

        private fun getUTCTimestamp(timestamp: Long): String {
            // The 'Z' is a quoted literal and the zone is forced to UTC, so 0 formats as
            // 1970-01-01T00:00:00.000Z.
            val formatter = SimpleDateFormat(TIMESTAMP_PATTERN, Locale.getDefault())
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            return formatter.format(Date(timestamp))
        }
    }
}
