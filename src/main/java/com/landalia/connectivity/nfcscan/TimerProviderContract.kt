/*
 * Source of java.util.Timer instances; TimerProvider is one implementation.
 */
package com.landalia.connectivity.nfcscan

import java.util.Timer

interface TimerProviderContract {

    fun provideTimer(): Timer
}
