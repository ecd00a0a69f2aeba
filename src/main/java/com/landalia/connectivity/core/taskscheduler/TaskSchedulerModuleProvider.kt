package com.landalia.connectivity.core.taskscheduler

import android.content.Context
import com.landalia.connectivity.core.TaskManager
import com.landalia.connectivity.core.TaskManagerContract
import com.landalia.connectivity.core.utils.SystemUtils

/**
 * Singleton manages components of TaskScheduler that based on [Lazy] create them in a right order
 * and keeps them through whole process life cycle. This class should be used better on an Application
 * level.
 */
internal object TaskSchedulerModuleProvider : TaskSchedulerModuleProviderContract {
    /**
     * Holds the application context, never an activity one; null until setAppContext is called.
     */
    private var storedAppContext: Context? = null

    /**
     * Each dependency is built once on first read and throws INIT_ERROR if no context was set by
     * then.
     */
    override val systemUtils by lazy {
        SystemUtils(storedAppContext ?: throw IllegalArgumentException(INIT_ERROR))
    }

    override val schedulerDataSource by lazy {
        SchedulerDataProvider(storedAppContext ?: throw IllegalArgumentException(INIT_ERROR))
    }

    override val taskManager: TaskManagerContract by lazy {
        if (storedAppContext == null) {
            throw IllegalArgumentException(INIT_ERROR)
        }
        // The context is not passed on, but TaskManager is still refused until the provider is
        // initialised.
        TaskManager()
    }

    override val taskScheduler: TaskSchedulerContract by lazy {
        if (storedAppContext != null) {
           // Goes through TaskScheduler's singleton, whose init calls setAppContext back on this
           // provider.
           TaskScheduler.getInstance(storedAppContext!!)
        } else {
            throw IllegalArgumentException(INIT_ERROR)
        }
    }

    override val appContext: Context
        get() = if (storedAppContext != null) {
            storedAppContext!!
        } else {
            throw IllegalArgumentException(INIT_ERROR)
        }

    override fun setAppContext(context: Context) {
        // keep application context to avoid memory leaks of objects/services that could hold
        // strong reference on the activity context
        storedAppContext = context.applicationContext
    }
}
