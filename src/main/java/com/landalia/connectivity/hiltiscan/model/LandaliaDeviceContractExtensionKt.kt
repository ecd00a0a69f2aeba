package com.landalia.connectivity.hiltiscan.model

import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.encoding.model.resource.GroupArray
import com.landalia.connectivity.encoding.model.resource.GroupResource
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceArray
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentableEncodingError
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract
import com.landalia.connectivity.hiltiscan.model.nfc.LandaliaNfcBattery
import com.landalia.connectivity.hiltiscan.model.nfc.getInvalidToolDataLog

import java.util.Date

/**
 * Checks if the tool contains any invalid [ResourceRepresentable]
 */
fun LandaliaDeviceContract<*>.containsInvalidResources(): Boolean = resourceRepresantables.any { !it.isValid }

/**
 * Finds and returns first found [Resource] with a given [name] or null
 */
fun LandaliaDeviceContract<*>.findResourceByName(name: String): Resource? {
    // Linear scan that returns the first match, so with duplicate names later resources are never
    // returned.
    for (resource in resources) {
        if (name == resource.definition.name) {
            return resource
        }
    }
    return null
}

/**
 * Finds and returns first found [Resource] with a given [hrid] or null
 */
fun LandaliaDeviceContract<*>.findResourceByHrid(hrid: Int): Resource? {
    // Returns the first match, so with duplicate hrids the earlier resource wins.
    for (resource in resources) {
        if (hrid == resource.definition.hrid) {
            return resource
        }
    }
    return null
}

/**
 * Finds and returns first found [ResourceRepresentable] with a given [hrid] or null
 */
fun LandaliaDeviceContract<*>.findResourceRepresentablesByHrid(hrid: Int): ResourceRepresentable<*, *>? {
    // Only the top-level entries are searched; resources nested inside groups or arrays are not
    // found.
    for (resource in resourceRepresantables) {
        if (hrid == resource.definition.hrid) {
            return resource
        }
    }
    return null
}

/**
 * Checks if the tool contains any HiDaMo block with a non-zero id
 */
fun LandaliaDeviceContract<*>.hasHiDaMoBlock(): Boolean =
    resourceRepresantables.any { it.definition.hrid != 0 }

/**
 * Does nothing while isDataValid is true, so nothing is logged for valid data.
 */
internal fun LandaliaDeviceContract<*>.logInvalidResources() {
    if (!this.isDataValid) {
        val invalidResources = getInvalidResources(this.resourceRepresantables)
        val message = StringBuilder()
        for (resourceRepresentable in invalidResources) {
            // Each entry ends with "; ", so the message keeps a trailing separator.
            message.append("hrid: ${resourceRepresentable.definition.hrid}, error: ${resourceRepresentable.encodingError}; ")
        }
        // Batteries also append their own tool-data diagnostics to the same log line.
        if (this is LandaliaNfcBattery) {
            val toolData = this.getInvalidToolDataLog()
            message.append(toolData)
        }
        Logger.log(Category.ERROR, LandaliaScanLogInfo.TAG, "Invalid resources: $message")
    }
}

/**
 * Collects all invalid [ResourceRepresentable]s, descending into groups and arrays
 */
fun getInvalidResources(
    resourceRepresentables: List<ResourceRepresentable<*, *>>,
): List<ResourceRepresentable<*, *>> {
    val result = ArrayList<ResourceRepresentable<*, *>>()
    for (resourceRepresentable in resourceRepresentables) {
        // Plain resources count only when invalid; compound types are walked recursively, and
        // unknown types contribute nothing.
        val items =
            when (resourceRepresentable) {
                is Resource -> if (!resourceRepresentable.isValid) listOf(resourceRepresentable) else emptyList()
                is GroupResource -> getCompoundInvalidResourceRepresentable(
                    resourceRepresentable,
                    resourceRepresentable.resources,
                )

                is GroupArray -> getCompoundInvalidResourceRepresentable(
                    resourceRepresentable,
                    resourceRepresentable.groups,
                )

                is ResourceArray -> getCompoundInvalidResourceRepresentable(
                    resourceRepresentable,
                    resourceRepresentable.resources,
                )

                else -> emptyList()
            }
        result += items
    }
    return result
}

/**
 * An invalid parent is listed before its invalid children, keeping depth-first order in the
 * result.
 */
private fun getCompoundInvalidResourceRepresentable(
    parent: ResourceRepresentable<*, *>,
    group: List<ResourceRepresentable<*, *>>,
): List<ResourceRepresentable<*, *>> {
    val result = ArrayList<ResourceRepresentable<*, *>>()
    if (!parent.isValid) {
        result += listOf(parent)
    }
    // Recursion depth follows the nesting depth of groups and arrays.
    result += getInvalidResources(group)
    return result
}

/**
 * Extracts the [Long] value of the [Resource] with given [name]
 */
fun LandaliaDeviceContract<*>.getResourceLongValue(name: String, defaultValue: Long): Long =
    (findResourceByName(name)?.converter?.convert() as? Long) ?: defaultValue

/**
 * Extracts the [String] value of the [Resource] with given [name]
 */
fun LandaliaDeviceContract<*>.getResourceStringValue(name: String, defaultValue: String): String =
    (findResourceByName(name)?.converter?.convert() as? String) ?: defaultValue

/**
 * Extracts the [Date] value of the [Resource] with given [name]
 */
fun LandaliaDeviceContract<*>.getResourceDateValue(name: String, defaultValue: Long): Date =
    (findResourceByName(name)?.converter?.convert() as? Date) ?: Date(defaultValue)

/**
 * Extracts all [GroupResource] hrids
 */
fun LandaliaDeviceContract<*>.extractGroupHrids(data: List<ResourceRepresentable<out HiDaMoDefinitionContract,
        out ResourceRepresentableEncodingError>>) =
    data.mapNotNull { (it as? GroupResource)?.definition?.hrid }

/**
 * Extracts all [GroupArray] hrids
 */
fun LandaliaDeviceContract<*>.extractGroupArrayHrids(data: List<ResourceRepresentable<out HiDaMoDefinitionContract,
        out ResourceRepresentableEncodingError>>) =
    data.mapNotNull { (it as? GroupArray)?.definition?.hrid }
