/*
 * Adds a Landalia device's type, identifier and decoded resources to DeviceContract; the extension
 * functions read these properties to look up resources and check their validity.
 */
package com.landalia.connectivity.hiltiscan.model

import com.landalia.connectivity.corescan.model.DeviceContract
import com.landalia.connectivity.corescan.peripheral.PeripheralContract
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentableEncodingError
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract

/**
 * Landalia-specific view of a scanned device, exposing its type, identifier and decoded HiDaMo
 * resources.
 */
interface LandaliaDeviceContract<PeripheralT : PeripheralContract<*, *>> : DeviceContract<PeripheralT> {
    val toolType: LandaliaToolType
    val landaliaIdentifier: LandaliaIdentifier
    val resourceNames: List<String>
    /**
     * May hold groups and arrays as well as single resources; each entry has an isValid flag and
     * an encoding error.
     */
    val resourceRepresantables: List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>>
    /**
     * Flat list searched by name or hrid, where the first match wins.
     */
    val resources: List<Resource>
    /**
     * When false, logInvalidResources logs each invalid representable with its hrid and error.
     */
    val isDataValid: Boolean
}
