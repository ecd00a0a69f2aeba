/*
 * Builds fixed device-info resources: each function looks up a resource definition by its hrid
 * through SupportHridRepo, wraps it with a zero-filled byte buffer and stores the given value
 * through setStringValue, with numbers given as decimal strings. The file also adds the negation
 * of isDataValid as an extension property.
 */
package com.landalia.connectivity.hiltiscan.model.nfc

import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.parsing.storage.SupportHridRepo

internal val LandaliaNfcDevice.dataIsInvalid: Boolean
    get() = !this.isDataValid

internal fun createFfeResource(ffe: Int): Resource {
    val definition = SupportHridRepo.getResourceDefinitionByHrid("device_info_const_ffe")
    // The buffer length differs per resource: three bytes here and for VFE, four for the serial
    // number, and one for the advertisement version.
    val resource = Resource(definition, byteArrayOf(0, 0, 0))
    resource.setStringValue("$ffe")
    return resource
}

internal fun createVfeResource(vfe: Int): Resource {
    val definition = SupportHridRepo.getResourceDefinitionByHrid("device_info_const_vfe")
    val resource = Resource(definition, byteArrayOf(0, 0, 0))
    resource.setStringValue("$vfe")
    return resource
}

internal fun createSerialNumberResource(serialNumber: String): Resource {
    val definition = SupportHridRepo.getResourceDefinitionByHrid("device_info_const_serial_number")
    val resource = Resource(definition, byteArrayOf(0, 0, 0, 0))
    resource.setStringValue(serialNumber)
    return resource
}

internal fun createAdvertisementVersionResource(version: Int): Resource {
    val definition = SupportHridRepo.getResourceDefinitionByHrid("advertisement version")
    val resource = Resource(definition, byteArrayOf(0))
    resource.setStringValue("$version")
    return resource
}
