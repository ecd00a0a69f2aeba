package com.landalia.connectivity.core.taskscheduler

/**
 * Outcome of verifying a scheduled request; NONE means no error was found.
 */
enum class SchedulerError {
    NONE,
    /**
     * System is in Doze mode. Alarms can't be received.
     */
    ERROR_DISABLED_IN_DOZE,

    /**
     * System canceled alarm by settings. Alarm can't be received.
     */
    ERROR_SYSTEM_CANCELED
}
