/*
 * Holds the nullable fields Gson reads from a tool label's JSON keys ID, V, VFE, FFE and SN, and
 * maps them to the payload data model.
 */
package com.landalia.connectivity.hiltiscan.model.nfc

import com.google.gson.annotations.SerializedName

import java.util.Locale

private const val ID = "ID"
private const val VERSION = "V"
private const val VFE = "VFE"
private const val FFE = "FFE"
private const val SN = "SN"

data class LandaliaNfcToolLabelGsonModel(
    @SerializedName(ID) val id: String? = null,
    @SerializedName(VERSION) val version: Int? = null,
    @SerializedName(VFE) val vfe: Int? = null,
    @SerializedName(FFE) val ffe: Int? = null,
    @SerializedName(SN) val sn: String? = null,
) {
    /**
     * Lowercases the ID with a fixed English locale, so the result doesn't depend on the device's
     * locale.
     */
    internal fun toLandaliaNfcPayloadDataModel() = LandaliaNfcPayloadDataModel(
        manufactureId = id?.lowercase(Locale.ENGLISH),
        version = version,
        vfe = vfe,
        ffe = ffe,
        serialNumber = sn,
    )
}
