package com.landalia.connectivity.tagscanapp.view

/**
 * How long, in milliseconds, the success notification stays visible: 2000 ms is two seconds.
 */
private const val DELAY_MILLIS_NOTIFICATION_SUCCESS = 2000L
