/*
 * Lifecycle observer whose onStopped is invoked, through the annotation, when the observed
 * lifecycle reaches ON_STOP.
 */
package com.landalia.connectivity.hiltiscan

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

abstract class DispatchActivityLifecycleCallback : LifecycleObserver{
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    abstract fun onStopped()
}
