/*
 * Holds the message thrown when a provider property is read before setAppContext.
 */
@file:JvmName("TaskSchedulerModuleProviderKt")

package com.landalia.connectivity.core.taskscheduler

internal const val INIT_ERROR = "Property is null!"
