/*
 * Returns a new java.util.Timer on every call, never a shared one.
 */
package com.landalia.connectivity.blescan

import java.util.Timer

internal class TimerProvider: TimerProviderContract {
    override fun provideTimer(): Timer {
        return Timer()
    }
}
