/*
 * Holds the module-wide application context and a SystemUtils built from it on first read. Reading
 * context before it is set throws IllegalAccessError. The first systemUtils read throws the same
 * way unless a SystemUtils was assigned directly.
 */
package com.landalia.connectivity.blescan

import android.content.Context
import com.landalia.connectivity.core.utils.SystemUtils

object BleModuleProvider: BleModuleProviderContract {
    private var systemUtilsInstance: SystemUtils? = null
    private var appContext : Context? = null

    override var context: Context
        get() = appContext ?: throw IllegalAccessError("Context must be set!")
        set(context) {
            appContext = context.applicationContext
        }

    override var systemUtils: SystemUtils
        get() {
            if (systemUtilsInstance == null) {
                systemUtilsInstance = SystemUtils(context = context)
            }
            return systemUtilsInstance!!
        }
        set(value) {
            systemUtilsInstance = value
        }
}
