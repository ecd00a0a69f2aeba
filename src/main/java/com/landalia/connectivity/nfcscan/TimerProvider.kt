/*
 * Creates a new java.util.Timer on every call and never reuses one.
 */
package com.landalia.connectivity.nfcscan

import java.util.Timer

internal class TimerProvider : TimerProviderContract {

    override fun provideTimer(): Timer = Timer()
}
