package com.landalia.connectivity.hiltiscan.model.nfc

import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.core.utils.extensions.toHexString
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier
import com.landalia.connectivity.hiltiscan.model.LandaliaScanLogInfo
import com.landalia.connectivity.nfcscan.model.NfcPeripheral

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * The abstract base class of the Landalia parser for NFC generation 1 and NFC generation 2 tags.
 */
internal abstract class LandaliaNfcBaseTagParser<Output : LandaliaNfcDevice> : LandaliaNfcDeviceParserContract<Output> {

    companion object {

        /**
         * A valid tag carries exactly one NDEF record.
         */
        const val RECORDS_SIZE = 1

        const val TAG_MIME_TYPE = "application/json"

        const val MANUFACTURER = "landalia"

        const val VFE = "VFE"

        const val FFE = "FFE"

        const val SN = "SN"

        const val ID = "ID"

        const val VERSION = "V"

        /**
         * The ffe of an AI-T 380 tag.
         */
        const val AI_T380_TAG_FFE = 2145807
    }

    /**
     * A [String] containing additional information.
     * As this will end up in the logs in production, use only non-personal information for this.
     */
    internal var appSpecificMessage = ""

    /**
     * Returns a [String] identifying the generation of the parser. This will precede log messages from this parser.
     * @return A [String] identifying the parser generation.
     */
    abstract fun getLogMessageHeader(): String

    override fun parse(peripheral: NfcPeripheral): Output? {
        val rawData = peripheral.rawData
        // Set before any check so every log line from this parse carries the peripheral id.
        appSpecificMessage = "id: ${peripheral.id.toHexString()}"
        // Both a missing record list and a count other than one are rejected before the record is
        // read.
        if (rawData.records == null || rawData.records.size != RECORDS_SIZE) {// unexpected number of records
            logInvalidRecordSize()
            return null
        }
        val mimeType = rawData.records[0].toMimeType()
        // The MIME type must be exactly "application/json"; any other type, null or empty is
        // rejected.
        if (mimeType.isNullOrEmpty() || TAG_MIME_TYPE != mimeType) {
            logUnsupportedMimeType(mimeType)
            return null
        }
        // Only number-format and JSON errors are logged and mapped to null; other exceptions reach
        // the caller.
        return try {
            val recordContentAsByteArray = rawData.records[0].payload
            val payloadDataModel = parsePayloadIntoDataModel(recordContentAsByteArray)
            if (validatePayloadDataModelAndLogErrors(payloadDataModel)) {
                // Subclasses may still return null after their own checks.
                createNfcDeviceOrNull(payloadDataModel, peripheral)
            } else {
                null
            }
        } catch (exception: NumberFormatException) {
            logNumberFormatException(exception)
            null
        } catch (exception: JSONException) {
            logJSONException(exception)
            null
        }
    }

    /**
     * The payload request is represented as [JSONObject]. Parses it into a [LandaliaNfcPayloadDataModel].
     * In case of invalid data structure throws [JSONException], in case of invalid data type throws [NumberFormatException].
     */
    @Throws(JSONException::class)
    protected abstract fun parsePayloadIntoDataModel(payload: ByteArray): LandaliaNfcPayloadDataModel

    /**
     * Creates the [Output] device from the specialized [LandaliaNfcPayloadDataModel] information
     * and makes additional validations.
     * @return The created [Output] device or null if the validations failed.
     */
    internal abstract fun createNfcDeviceOrNull(
        payloadDataModel: LandaliaNfcPayloadDataModel,
        peripheral: NfcPeripheral,
    ): Output?

    /**
     * Validates the [payloadDataModel] and logs all errors.
     * @param payloadDataModel The [LandaliaNfcPayloadDataModel] object to be validated
     * @return `true` if the [payloadDataModel] was validated successfully, `false` otherwise.
     */
    private fun validatePayloadDataModelAndLogErrors(payloadDataModel: LandaliaNfcPayloadDataModel): Boolean {
        // Every check runs even after a failure so that all problems are logged in one pass.
        var isSuccess = true
        // The manufacturer id is compared in lowercase, so the tag must carry "landalia" in any case.
        if (payloadDataModel.manufactureId != MANUFACTURER) {
            logWrongManufactureIdError()
            isSuccess = false
        }
        if (payloadDataModel.serialNumber == null) {
            logEmptySerialNumberFieldError(payloadDataModel)
            isSuccess = false
        }
        if (payloadDataModel.version == null) {
            logEmptyVersionFieldError(payloadDataModel)
            isSuccess = false
        }
        if (payloadDataModel.ffe == null) {
            logEmptyFfeFieldError(payloadDataModel)
            isSuccess = false
        }
        if (payloadDataModel.vfe == null) {
            logEmptyVfeFieldError(payloadDataModel)
            isSuccess = false
        }

        return isSuccess
    }

    /**
     * Logs the message when the number of records is invalid.
     */
    private fun logInvalidRecordSize() {
        Logger.log(
            Category.ERROR,
            "LandaliaScan",
            "${getLogMessageHeader()}record size is wrong",
            appSpecificMessage,
        )
    }

    /**
     * Logs the message when the [mimeType] is not supported.
     */
    private fun logUnsupportedMimeType(mimeType: String?) {
        Logger.log(
            Category.ERROR,
            "LandaliaScan",
            "${getLogMessageHeader()}mime type is not supported: $mimeType",
            appSpecificMessage,
        )
    }

    /**
     * Logs the error message when the manufacturer id is wrong.
     */
    private fun logWrongManufactureIdError() {
        Logger.log(
            Category.ERROR,
            "LandaliaScan",
            "${getLogMessageHeader()}wrong manufacturer id",
            appSpecificMessage,
        )
    }

    /**
     * Logs the error message when the serial number is empty inside the [payloadDataModel].
     * @param payloadDataModel The [LandaliaNfcPayloadDataModel] to be logged.
     */
    private fun logEmptySerialNumberFieldError(payloadDataModel: LandaliaNfcPayloadDataModel) {
        Logger.log(
            Category.ERROR,
            "LandaliaScan",
            "${getLogMessageHeader()}serial number field is empty: $payloadDataModel",
            appSpecificMessage,
        )
    }

    /**
     * Logs the error message when the version number is empty inside the [payloadDataModel].
     * @param payloadDataModel The [LandaliaNfcPayloadDataModel] to be logged.
     */
    private fun logEmptyVersionFieldError(payloadDataModel: LandaliaNfcPayloadDataModel) {
        Logger.log(
            Category.ERROR,
            "LandaliaScan",
            "${getLogMessageHeader()}version field is empty: $payloadDataModel",
            appSpecificMessage,
        )
    }

    /**
     * Logs the error message when the ffe number is empty inside the [payloadDataModel].
     * @param payloadDataModel The [LandaliaNfcPayloadDataModel] to be logged.
     */
    private fun logEmptyFfeFieldError(payloadDataModel: LandaliaNfcPayloadDataModel) {
        Logger.log(
            Category.ERROR,
            "LandaliaScan",
            "${getLogMessageHeader()}ffe field is empty: $payloadDataModel ",
            appSpecificMessage,
        )
    }

    /**
     * Logs the error message when the vfe number is empty inside the [payloadDataModel].
     * @param payloadDataModel The [LandaliaNfcPayloadDataModel] to be logged.
     */
    private fun logEmptyVfeFieldError(payloadDataModel: LandaliaNfcPayloadDataModel) {
        Logger.log(
            Category.ERROR,
            "LandaliaScan",
            "${getLogMessageHeader()}vfe field is empty: $payloadDataModel ",
            appSpecificMessage,
        )
    }

    /**
     * Logs the information that the parsing is finished.
     * @param landaliaId The [LandaliaIdentifier] to be logged.
     * @param device The [LandaliaNfcDevice] whose [LandaliaNfcDevice.isDataValid] is logged.
     * @param peripheral The [NfcPeripheral] whose raw data is logged.
     */
    protected fun logParsingIsFinished(landaliaId: LandaliaIdentifier, device: LandaliaNfcDevice, peripheral: NfcPeripheral) {
        Logger.log(
            Category.INFO,
            "LandaliaScan",
            "${getLogMessageHeader()}${LandaliaScanLogInfo.getLandaliaIdentifierString(landaliaId)}" +
                ", is data valid: ${device.isDataValid}" +
                ", rawData: ${LandaliaScanLogInfo.getNfcPayloadString(peripheral.rawData)}",
            appSpecificMessage,
        )
    }

    /**
     * Logs the message when the [exception] is an invalid data.
     * @param exception The [NumberFormatException] to be logged.
     */
    private fun logNumberFormatException(exception: NumberFormatException) {
        Logger.log(
            Category.ERROR,
            "LandaliaScan",
            "${getLogMessageHeader()}wrong data type: ${exception.message}",
            appSpecificMessage,
        )
    }

    /**
     * Logs the message when the [exception] is an invalid [JSONObject].
     * @param exception The [JSONException] to be logged.
     */
    private fun logJSONException(exception: JSONException) {
        Logger.log(
            Category.ERROR,
            "LandaliaScan",
            "${getLogMessageHeader()}wrong json: ${exception.message}",
            appSpecificMessage,
        )
    }

    /**
     * Logs the message when the [exception] is an invalid [exception] value.
     * @param exception The [exception] to be logged.
     */
    private fun logResourceInvalidValueException(exception: Resource.InvalidValueException) {
        Logger.log(
            Category.ERROR,
            "LandaliaScan",
            "${getLogMessageHeader()}${exception.message ?: ""}",
            appSpecificMessage,
        )
    }

    /**
     * Parses the MANUFACTURER_ID data received from the tag into a string.
     * There were tags receiving manufacturer ID lowercase and uppercase, so for consistency, the
     * parsing converts the received manufacturer ID to lowercase.
     * @throws JSONException
     */
    @get:Throws(JSONException::class)
    protected val JSONObject.manufactureId: String?
        get() = when {
            // Locale.ENGLISH keeps lowercasing independent of the device locale.
            this.has(ID) -> this.getString(ID).lowercase(Locale.ENGLISH)
            else -> null
        }

    /**
     * Parses the SERIAL_NUMBER data received from the tag into a reference.
     * @throws JSONException
     */
    @get:Throws(JSONException::class)
    protected val JSONObject.serialNumber: String?
        get() = when {
            // A missing key gives null, while a present key with a non-string value is still
            // converted by getString.
            this.has(SN) -> this.getString(SN)
            else -> null
        }

    /**
     * Creates a list of [Resource] from the landalia identifier inside the [LandaliaNfcDevice].
     * @param identifier The identifier [LandaliaIdentifier] to be used for the creation of the [Resource]s.
     * @return The list of [Resource]s created from the landalia identifier.
     */
    protected fun createResourceList(identifier: LandaliaIdentifier): MutableList<Resource> {
        // Resources are added in a fixed order: FFE, VFE, serial number, advertisement version.
        val data = mutableListOf<Resource>()
        try {
            // The non-null assertions require callers to pass an identifier whose FFE, VFE and
            // serial number are set; a null throws NullPointerException, which this catch does not
            // handle.
            data.add(createFfeResource(identifier.ffe!!))
            data.add(createVfeResource(identifier.vfe!!))
            data.add(createSerialNumberResource(identifier.serialNumber!!))
            data.add(createAdvertisementVersionResource(identifier.version.value))
        } catch (exception: Resource.InvalidValueException) {
            // On an invalid value the list keeps whatever was added before the failure, so it may
            // be partial.
            logResourceInvalidValueException(exception)
        }

        return data
    }
}
