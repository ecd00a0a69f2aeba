/*
 * Converts between task classes and their fully qualified names, and builds task instances from
 * names by reflection. Lookups and instantiations that fail are logged and skipped, so outputs can
 * be shorter than inputs.
 */
package com.landalia.connectivity.core.taskscheduler

import com.landalia.connectivity.core.Task
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import java.lang.reflect.InvocationTargetException
import kotlin.KotlinNullPointerException

/**
 * Gives null rather than an empty array when no name resolves; for example, ["a.Missing"] yields
 * null.
 */
fun getClassesListForNames(scheduledTaskNames: Array<String>): Array<Class<out Task<*>>>? {
    return scheduledTaskNames
        .mapNotNull { getTaskClassForName(it) }
        .takeIf(List<Class<out Task<*>>>::isNotEmpty)?.toTypedArray()
}

fun getTaskClassForName(className: String?): Class<out Task<*>>? {
    return try {
        (className?.let { Class.forName(it) })?.let {
            @Suppress("UNCHECKED_CAST")
            return (it as Class<out Task<*>>)
        }
    } catch (ex: ClassNotFoundException) {
        // A name with no loadable class is logged and treated as absent.
        Logger.log(Category.ERROR, ex)
        null
    } catch (ex: ClassCastException) {
        Logger.log(Category.ERROR, ex)
        null
    }
}

/**
 * Uses Class.getName binary names, the form Class.forName reads back.
 */
fun convertTasksToNamesArray(vararg tasks: Class<out Task<*>>): Array<String> {
    return tasks
        .mapNotNull { it.name }
        .toTypedArray()
}

/**
 * A null array gives an empty array, and failed names are dropped while the remaining tasks keep
 * their input order.
 */
fun createTasksList(taskNames: Array<String>?): Array<Task<*>> {
    return taskNames?.mapNotNull {
        Logger.log(Category.INFO, "TaskWorker", "createTask for name $it")

        createTask(it)
    }?.toTypedArray() ?: arrayOf()
}

/**
 * Instantiates through the no-argument constructor, and each caught failure is logged and yields
 * null.
 */
fun createTask(className: String?): Task<*>? = try {
    Class.forName(className!!).newInstance() as Task<*>
} catch (e: ClassNotFoundException) {
    null.also {
        Logger.log(Category.ERROR, "ContentValues", "can't create job in background: ${e.message}")
    }
} catch (e: IllegalAccessException) {
    null.also {
        Logger.log(Category.ERROR, "ContentValues", "can't create job in background: ${e.message}")
    }
} catch (e: InstantiationException) {
    null.also {
        Logger.log(Category.ERROR, "ContentValues", "can't create job in background: ${e.message}")
    }
} catch (e: InvocationTargetException) {
    null.also {
        Logger.log(Category.ERROR, "ContentValues", "can't create job in background: ${e.message}")
    }
} catch (e: KotlinNullPointerException) {
    null.also {
        Logger.log(Category.ERROR, "ContentValues", "can't create job in background: ${e.message}")
    }
}
