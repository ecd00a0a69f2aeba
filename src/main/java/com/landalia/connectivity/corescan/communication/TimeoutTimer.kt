/*
 * Schedules a one-shot callback on a timer the caller supplies, after a delay in whole seconds,
 * and logs when the wait starts and when it fires.
 */
package com.landalia.connectivity.corescan.communication

import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

object TimeoutTimer {

    private const val TAG = "TimeoutTimer"

    /**
     * The action runs once on the timer's own thread. For example, a timeout of 3 becomes 3000 ms,
     * and a negative timeout makes schedule throw.
     */
    internal fun scheduleTimeoutTimer(timer: Timer, timeoutInSeconds: Int, action: () -> Unit) {
        Logger.log(Category.INFO, TAG, "timer started $timeoutInSeconds")

        timer.schedule(object : TimerTask() {
            override fun run() {
                Logger.log(Category.INFO, TAG, "timer finished")
                action()
            }
        }, TimeUnit.SECONDS.toMillis(timeoutInSeconds.toLong()))
    }
}
