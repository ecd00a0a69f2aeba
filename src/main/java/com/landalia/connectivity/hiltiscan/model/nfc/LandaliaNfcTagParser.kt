/*
 * Parses a JSON NFC payload into a LandaliaNfcPayloadDataModel, then turns that model and the
 * peripheral into a LandaliaNfcTag. The JSON extension properties read the FFE, VFE and V keys.
 * createNfcDeviceOrNull logs an error and returns null unless FFE is 2145807 and V equals
 * a380TagVersion.
 */
package com.landalia.connectivity.hiltiscan.model.nfc

import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.hiltiscan.model.logInvalidResources
import com.landalia.connectivity.nfcscan.model.NfcPeripheral
import org.json.JSONObject

/**
 * Defines parsing results from Tag
 */
internal class LandaliaNfcTagParser : LandaliaNfcBaseTagParser<LandaliaNfcTag>() {
    // Payload model specific to A380 tag
    override fun parsePayloadIntoDataModel(payload: ByteArray): LandaliaNfcPayloadDataModel {
        // Decodes the bytes as UTF-8. Malformed JSON makes the JSONObject constructor throw
        // JSONException.
        val payloadAsString = String(payload)
        val payloadAsJson = JSONObject(payloadAsString)
        Logger.log(Category.DEBUG, "LandaliaScan", "payload as json $payloadAsString")
        return LandaliaNfcPayloadDataModel(
            manufactureId = payloadAsJson.manufactureId,
            version = payloadAsJson.version,
            ffe = payloadAsJson.ffe,
            vfe = payloadAsJson.vfe,
            serialNumber = payloadAsJson.serialNumber
        )
    }

    /**
     * A missing key gives null. A value that is present but not numeric throws
     * NumberFormatException from toInt.
     */
    val JSONObject.ffe: Int?
        get() = if (has("FFE")) getString("FFE").toInt() else null

    val JSONObject.vfe: Int?
        get() = if (has("VFE")) getString("VFE").toInt() else null

    val JSONObject.version: Int?
        get() = if (has("V")) getString("V").toInt() else null

    /**
     * Stays 0 in this class, so only payloads with V equal to 0 are accepted.
     */
    private var a380TagVersion: Int = 0

    override fun getLogMessageHeader(): String = "message: (Landalia NFC tag parser) "

    // Create specific Landalia device from payload and metadata
    override fun createNfcDeviceOrNull(
        payloadDataModel: LandaliaNfcPayloadDataModel,
        peripheral: NfcPeripheral
    ): LandaliaNfcTag? {
        // A missing FFE is rejected the same way as a wrong value.
        if (payloadDataModel.ffe == null || 2145807 != payloadDataModel.ffe) {
            logNotA380TagError()
            return null
        }

        // A null version also fails this check. In that case let skips the version log, so only
        // the not-a-tag error is written.
        if (a380TagVersion != payloadDataModel.version) {
            payloadDataModel.version?.let { logWrongA380TagVersionError(it) }
            logNotA380TagError()
            return null
        }

        // The version is non-null here because it matched a380TagVersion, so the !! in
        // createLandaliaIdentifier cannot throw.
        val landaliaIdentifier = payloadDataModel.createLandaliaIdentifier()
        val resourceList = createResourceList(landaliaIdentifier)
        // For example, FFE 2145807 and serial 12345 give the identifier TID-2145807-12345.
        val identifier = "TID-${landaliaIdentifier.ffe}-${landaliaIdentifier.serialNumber}"
        val tag = LandaliaNfcTag(identifier, landaliaIdentifier, peripheral, resourceList)
        val device = tag

        // An invalid tag is still returned; invalid data only adds a log entry.
        if (device.dataIsInvalid) {
            tag.logInvalidResources()
        }

        logParsingIsFinished(landaliaIdentifier, device, peripheral)
        return device
    }

    private fun logNotA380TagError() {
        Logger.log(Category.ERROR, "LandaliaScan", "${getLogMessageHeader()}not an AI T380 tag", appSpecificMessage)
    }

    private fun logWrongA380TagVersionError(version: Int) {
        Logger.log(
            Category.ERROR,
            "LandaliaScan",
            "${getLogMessageHeader()}incorrect version for AI T380 tag: $version",
            appSpecificMessage
        )
    }
}
