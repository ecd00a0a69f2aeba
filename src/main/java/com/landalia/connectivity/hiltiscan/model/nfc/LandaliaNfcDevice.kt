/*
 * Common base for Landalia NFC devices: it binds the two identifiers, the peripheral, and the
 * parsed resources and their representables. It exposes resource names and lists through the
 * device contract. Validity is computed once at construction, from the absence of invalid
 * resources and the presence of a HiDaMo block.
 */
package com.landalia.connectivity.hiltiscan.model.nfc

import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentableEncodingError
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract
import com.landalia.connectivity.hiltiscan.model.LandaliaDeviceContract
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier
import com.landalia.connectivity.hiltiscan.model.containsInvalidResources
import com.landalia.connectivity.hiltiscan.model.hasHiDaMoBlock
import com.landalia.connectivity.nfcscan.model.NfcDevice
import com.landalia.connectivity.nfcscan.model.NfcPeripheral

abstract class LandaliaNfcDevice(
    override val identifier: String,
    override val landaliaIdentifier: LandaliaIdentifier,
    peripheral: NfcPeripheral,
    resources: List<Resource>,
    private val resourceRepresentables: List<ResourceRepresentable<*,*>>
) : NfcDevice(peripheral), LandaliaDeviceContract<NfcPeripheral> {
    /**
     * Copied from the peripheral, so the device reports when the tag was discovered, not when it
     * was parsed.
     */
    override val discoveryTimestamp = peripheral.discoveryTimestamp
    protected val resourceList = resources
    /**
     * The names are mapped once from each resource's definition, in the same order as the
     * resources.
     */
    override val resourceNames = resourceList.map { it.definition.name }

    override val resources: List<Resource> get() = resourceList
    override val resourceRepresantables: List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>> get() = resourceRepresentables

    /**
     * Stored at construction. Subclasses such as the battery override it with a getter that adds
     * further checks.
     */
    override val isDataValid: Boolean = !containsInvalidResources() && hasHiDaMoBlock()
}
