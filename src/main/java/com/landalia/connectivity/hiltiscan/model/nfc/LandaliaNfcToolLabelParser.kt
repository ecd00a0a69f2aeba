/*
 * Turns the raw bytes of an NFC tool label into a LandaliaNfcToolLabel in two steps, both
 * overrides of LandaliaNfcBaseTagParser. parsePayloadIntoDataModel decodes the bytes as UTF-8,
 * slices out the JSON object and requires an integer "V". It then reads the fields with Gson,
 * normalises the serial number and returns a payload data model, falling back to a shared all-null
 * model. createNfcDeviceOrNull rejects one FFE value and any version other than 1, corrects the
 * identifier, and builds the label with its TID and resource list.
 */
package com.landalia.connectivity.hiltiscan.model.nfc

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier
import com.landalia.connectivity.hiltiscan.model.logInvalidResources
import com.landalia.connectivity.nfcscan.model.NfcPeripheral

import org.json.JSONObject

internal class LandaliaNfcToolLabelParser :
    LandaliaNfcBaseTagParser<LandaliaNfcToolLabel>() {

    /**
     * Only labels whose V equals this value become a device; createNfcDeviceOrNull rejects any
     * other version.
     */
    private val nfcToolLabelVersion = 1
    override fun getLogMessageHeader() :String = "message: (Landalia NFC tool label parser) "

    /**
     * Number of leading serial-number characters checked as a possible letter region prefix.
     */
    private val regionPrefixSize = 2
    /**
     * One all-null model, returned whenever the version check or Gson parsing fails, so the caller
     * gets a model rather than null.
     */
    private val emptyLandaliaNfcPayloadDataModel = LandaliaNfcPayloadDataModel(null, null, null, null, null)

    override fun parsePayloadIntoDataModel(payload: ByteArray): LandaliaNfcPayloadDataModel {
        var payloadAsJson = String(payload, Charsets.UTF_8)
        // Cut the JSON object out of the raw tag text, if braces are present
        val jsonStartIndex = payloadAsJson.indexOf("{")
        val jsonEndIndex = payloadAsJson.indexOf("}")
        // With no '}' the end index is -1 and the text is kept whole; otherwise it is cut at the
        // first '}', so a nested object ends early. Example: ab{"V":1}cd becomes {"V":1}.
        if (jsonStartIndex < jsonEndIndex) {
            payloadAsJson = payloadAsJson.substring(jsonStartIndex, jsonEndIndex + 1)
        }

        Logger.log(Category.DEBUG, "LandaliaScan", "payload as json $payloadAsJson")

        // A missing V returns the empty model; a String V throws NumberFormatException, which is
        // not caught in this method.
        if (!isVersionAnInteger(payloadAsJson)) {
            return emptyLandaliaNfcPayloadDataModel
        }

        // A Gson failure yields null, which the elvis branch logs and replaces with the empty
        // model; otherwise the serial is corrected before conversion lowercases the ID.
        return getLandaliaNfcToolLabelGsonModel(payloadAsJson)
            ?.getModelWithCorrectedSerialNumber()
            ?.toLandaliaNfcPayloadDataModel() ?: run {
                logEmptyLandaliaNfcPayloadDataModelError()
                emptyLandaliaNfcPayloadDataModel
            }
    }

    /**
     * Checks whether the string representation of an JSON object, contains a key with name "V"
     * and if this key belongs to an integer value. In case the value is a string it is logged with a standardized message
     *
     * @throws NumberFormatException if a value is not of type integer
     * @return true if the key "V" is present with an integer value, false if the key is missing
     */
    private fun isVersionAnInteger(payload: String): Boolean {
        return JSONObject(payload).getVersion() != null
    }

    /**
     * Null only when the key is absent; a present key is either converted to Int or makes
     * getIntegerValueOrThrow throw.
     */
    fun JSONObject.getVersion(): Int? = if (has("V")) getIntegerValueOrThrow("V") else null

    @Throws(NumberFormatException::class)
    private fun JSONObject.getIntegerValueOrThrow(key: String): Int {
        // Any String value, even a numeric one such as "1", is logged and rejected; other types go
        // to getInt.
        return when (get(key)) {
            is String -> {
                logToolLabelJsonContainsStringValues(key)
                throw NumberFormatException("Found String value when expected Integer")
            }
            else -> getInt(key)
        }
    }

    /**
     * Builds a new Gson on each call; only NumberFormatException and JsonSyntaxException become a
     * logged null, and other exceptions propagate.
     */
    private fun getLandaliaNfcToolLabelGsonModel(payload: String): LandaliaNfcToolLabelGsonModel? {
        val gson = Gson()
        return try {
            gson.fromJson(payload, LandaliaNfcToolLabelGsonModel::class.java)
        } catch (numberFormatException: NumberFormatException) {
            logNumberFormatExceptionError(numberFormatException)
            null
        } catch (jsonSyntaxException: JsonSyntaxException) {
            logJsonSyntaxExceptionError(jsonSyntaxException)
            null
        }
    }

    private fun logToolLabelJsonContainsStringValues(key: String) {
        Logger.log(
            Category.ERROR,
            "LandaliaScan",
            getLogMessageHeader() + "NFC Tool Label Json contains string instead of integer value for key: $key",
            appSpecificMessage
        )
    }

    /**
     * copy keeps every field but sn, and a null sn stays null.
     */
    private fun LandaliaNfcToolLabelGsonModel.getModelWithCorrectedSerialNumber() = copy(sn = sn?.correctSerialNumber())

    override fun createNfcDeviceOrNull(
        payloadDataModel: LandaliaNfcPayloadDataModel,
        peripheral: NfcPeripheral
    ): LandaliaNfcToolLabel? {
        // This FFE value is refused before the version check and logged as the tag named in
        // logA380TagError.
        if (payloadDataModel.ffe == 2145807) {
            logA380TagError()
            return null
        }

        // A null version never gets here: the empty model of a payload without "V", or one Gson
        // can't read, fails the base parser's validation, so this function is not called for it.
        if (payloadDataModel.version != nfcToolLabelVersion) {
            logWrongToolLabelVersionVersionError(payloadDataModel.version!!)
            return null
        }

        // Resources and the TID come from the corrected identifier, while logParsingIsFinished
        // gets the uncorrected one alongside the finished label.
        val landaliaIdentifier = payloadDataModel.createLandaliaIdentifier()
        val correctedLandaliaIdentifier = LandaliaIdentifierCorrector.correctVfeValue(landaliaIdentifier)
        val resourceList = createResourceList(correctedLandaliaIdentifier)
        val tid = correctedLandaliaIdentifier.createTid()
        return LandaliaNfcToolLabel(tid, correctedLandaliaIdentifier, peripheral, resourceList).apply {
            // Invalid data only adds a log entry; the label is still returned.
            if (dataIsInvalid) {
                logInvalidResources()
            }
            logParsingIsFinished(landaliaIdentifier, this, peripheral)
        }
    }

    /**
     * Example: '00AB00123' loses its leading zeros to give 'AB00123', then splits into prefix 'AB'
     * and value '00123', and the result is 'AB123'. For '0012345' the first two characters contain
     * a digit, so the prefix is empty and the result is '12345'.
     */
    private fun String.correctSerialNumber(): String {
        val serialNumberWithoutLeadingZeros = removeLeadingZeros()
        val regionPrefix = serialNumberWithoutLeadingZeros.getRegionPrefix()
        val serialNumberValue = serialNumberWithoutLeadingZeros.getSerialNumberValue(regionPrefix)
        val serialNumberCorrected = serialNumberValue.removeLeadingZeros()
        return "$regionPrefix$serialNumberCorrected"
    }

    private fun String.removeLeadingZeros(): String {
        // The lookahead keeps the last zero of an all-zero string, so '000' becomes '0' rather
        // than empty.
        return replaceFirst("^0+(?!$)".toRegex(), "")
    }

    /**
     * Needs at least two characters or substring throws StringIndexOutOfBoundsException; a prefix
     * containing any digit counts as no region.
     */
    private fun String.getRegionPrefix() = substring(0, regionPrefixSize).let { regionStr ->
        if (regionStr.any { it.isDigit() }) "" else regionStr
    }

    private fun String.getSerialNumberValue(region: String) = substring(startIndex = region.length)

    private fun logEmptyLandaliaNfcPayloadDataModelError() {
        Logger.log(
            Category.ERROR,
            "LandaliaScan",
            getLogMessageHeader() + "can't convert payload to json object. Returning empty LandaliaNfcPayloadDataModel",
            appSpecificMessage
        )
    }

    private fun logNumberFormatExceptionError(numberFormatException: NumberFormatException) {
        Logger.log(
            Category.ERROR,
            "LandaliaScan",
            getLogMessageHeader() + "can't convert payload to json object. JsonSyntaxException: $numberFormatException",
            appSpecificMessage
        )
    }

    private fun logJsonSyntaxExceptionError(jsonSyntaxException: JsonSyntaxException) {
        Logger.log(
            Category.ERROR,
            "LandaliaScan",
            getLogMessageHeader() + "can't convert payload to json object. JsonSyntaxException: $jsonSyntaxException",
            appSpecificMessage
        )
    }

    private fun logA380TagError() {
        Logger.log(
            Category.ERROR,
            "LandaliaScan",
            getLogMessageHeader() + "encountered AI T380 tag",
            appSpecificMessage
        )
    }

    private fun logWrongToolLabelVersionVersionError(version: Int) {
        Logger.log(
            Category.ERROR,
            "LandaliaScan",
            getLogMessageHeader() + "incorrect version: $version for NFC Tool Label",
            appSpecificMessage
        )
    }

    private fun LandaliaIdentifier.createTid(): String {
        // A null or zero VFE gives an empty TID; otherwise, for example, VFE 5, no region and
        // serial '123' give 'TID-5-123'.
        return if (vfe == null || vfe == 0) ""
        else "TID-${vfe}-${region?.asPrefix() ?: ""}${serialNumber}"
    }
}
