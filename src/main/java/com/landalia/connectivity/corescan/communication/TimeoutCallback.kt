/*
 * Called when a connection or send timeout elapses.
 */
package com.landalia.connectivity.corescan.communication

fun interface TimeoutCallback {
    fun onTimeout()
}
