/*
 * Source of java.util.Timer instances that an implementation supplies to callers.
 */
package com.landalia.connectivity.blescan

import java.util.Timer

interface TimerProviderContract {
    fun provideTimer(): Timer
}
