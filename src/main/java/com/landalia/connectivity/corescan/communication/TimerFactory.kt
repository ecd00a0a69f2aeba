/*
 * Each call returns a new Timer that runs its own background thread.
 */
package com.landalia.connectivity.corescan.communication

import java.util.Timer

class TimerFactory : TimerFactoryContract {

    override fun createTimer(): Timer {
        return Timer()
    }
}
