/*
 * Holds the identifying fields of a Landalia device; every field except version may be null, and
 * the last two default to null.
 */
package com.landalia.connectivity.hiltiscan.model

import com.landalia.connectivity.encoding.model.device.AdvertisementVersion
import com.landalia.connectivity.encoding.model.device.Region
import com.landalia.connectivity.encoding.model.device.ThingIdConstruction

data class LandaliaIdentifier(
    val vfe: Int?,
    val serialNumber: String?,
    val ffe: Int?,
    val region: Region?,
    val version: AdvertisementVersion,
    val thingIdConstruction: ThingIdConstruction? = null,
    val materialNumber: Int? = null
)
