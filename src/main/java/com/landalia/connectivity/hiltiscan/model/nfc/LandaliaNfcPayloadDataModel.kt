/*
 * Holds the values parsed from an NFC payload, each null when absent, and turns them into a
 * LandaliaIdentifier.
 */
package com.landalia.connectivity.hiltiscan.model.nfc

import com.landalia.connectivity.encoding.model.device.AdvertisementVersion
import com.landalia.connectivity.encoding.model.device.Region
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier

/**
 * createLandaliaIdentifier needs version to be non-null, because a null version throws
 * NullPointerException through !!.
 */
internal data class LandaliaNfcPayloadDataModel(
    val manufactureId: String?,
    val version: Int?,
    val ffe: Int?,
    val vfe: Int?,
    val serialNumber: String?
) {
    // Create Landalia identifier with parsed data model
    internal fun createLandaliaIdentifier(region: Region? = null) = LandaliaIdentifier(
        vfe, serialNumber, ffe, region, AdvertisementVersion.fromInt(version!!)
    )
}
