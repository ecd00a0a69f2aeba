/*
 * Lets callers get timers through this interface instead of constructing Timer directly.
 */
package com.landalia.connectivity.corescan.communication

import java.util.Timer

interface TimerFactoryContract {
    fun createTimer(): Timer
}
