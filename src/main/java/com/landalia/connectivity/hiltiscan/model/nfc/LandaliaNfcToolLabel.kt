/*
 * Defines the NFC tool label device. Like LandaliaNfcTag, it passes one resource list to both
 * resource parameters of LandaliaNfcDevice, and it reports the LANDALIA_TAG tool type.
 */
package com.landalia.connectivity.hiltiscan.model.nfc

import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier
import com.landalia.connectivity.hiltiscan.model.LandaliaToolType
import com.landalia.connectivity.hiltiscan.model.containsInvalidResources
import com.landalia.connectivity.nfcscan.model.NfcPeripheral

/**
 * Tool label implementation
 */
class LandaliaNfcToolLabel internal constructor(
    identifier: String,
    landaliaIdentifier: LandaliaIdentifier,
    peripheral: NfcPeripheral,
    resources: List<Resource>,
) : LandaliaNfcDevice(
    identifier, landaliaIdentifier,
    peripheral, resources, resources
) {
    override val resourceRepresantables: List<Resource> get() = resourceList
    /**
     * Reports the same tool type as LandaliaNfcTag.
     */
    override val toolType: LandaliaToolType get() = LandaliaToolType.LANDALIA_TAG
    /**
     * Recomputed on each read, so validity follows the current resources rather than a value fixed
     * at construction.
     */
    override val isDataValid: Boolean get() = !this.containsInvalidResources()
}
