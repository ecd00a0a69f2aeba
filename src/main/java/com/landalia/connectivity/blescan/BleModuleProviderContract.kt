/*
 * Shared context and SystemUtils that module objects read and may replace.
 */
package com.landalia.connectivity.blescan

import android.content.Context
import com.landalia.connectivity.core.utils.SystemUtils

interface BleModuleProviderContract {
    var context: Context
    var systemUtils: SystemUtils
}
