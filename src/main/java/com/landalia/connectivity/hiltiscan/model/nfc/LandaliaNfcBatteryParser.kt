/*
 * Turns a scanned NFC peripheral into a LandaliaNfcBattery by walking its NDEF records. Each
 * record's first payload byte selects battery data or tool data, and the HiDaMo field parser
 * decodes the rest of the payload into resource representables and resources. The first record
 * must also pass a size check and a URI check. Any failed check or unknown type rejects the whole
 * peripheral and returns null. The identifiers are derived only from the battery resources.
 */
package com.landalia.connectivity.hiltiscan.model.nfc

import android.nfc.NdefRecord
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.core.utils.extensions.toHexString
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentableEncodingError
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract
import com.landalia.connectivity.encoding.parsing.advertisement.HiDaMoResourceFieldParser
import com.landalia.connectivity.hiltiscan.model.LandaliaScanLogInfo
import com.landalia.connectivity.hiltiscan.model.logInvalidResources
import com.landalia.connectivity.nfcscan.model.NfcPeripheral

internal class LandaliaNfcBatteryParser: LandaliaNfcDeviceParserContract<LandaliaNfcBattery> {

    /**
     * Returns null for every rejection, logging the reason together with the peripheral id.
     */
    override fun parse(peripheral: NfcPeripheral): LandaliaNfcBattery? {
        val resources = mutableListOf<Resource>()
        val resourceRepresentables = mutableListOf<ResourceRepresentable<*,*>>()

        // Record order matters, because only the first record is validated as the battery header.
        val nfcNdefRecords = peripheral.rawData.records

        val logPeripheralId = "id: ${peripheral.id.toHexString()}"
        val toolRawResourceRepresentables = mutableListOf<List<ResourceRepresentable<*,*>>>()
        val toolDataResources = mutableListOf<List<Resource>>()

        nfcNdefRecords.forEachIndexed { index, record ->
            val hidamoParser = HiDaMoResourceFieldParser(1, record.payload.size, 2, false)

            // The size and URI checks apply only to the first record. Later records go straight to
            // type dispatch.
            if (index == 0) {
                // A first record shorter than 29 bytes, as the parser reports it, rejects the
                // peripheral before any decoding.
                if (hidamoParser.size < BATTERY_DATA_BLOCK_MIN_SIZE) {
                    Logger.log(
                        Category.ERROR,
                        "LandaliaScan",
                        "${LOG_MESSAGE_HEADER}battery record data size not valid",
                        logPeripheralId
                    )
                    return null
                }

                val recordUri = record.toUri()
                // A first record with no URI passes this check. Only a URI that differs from the
                // expected string rejects the device.
                if (recordUri != null && URI != recordUri.toString()) {
                    Logger.log(
                        Category.ERROR,
                        "LandaliaScan",
                        "${LOG_MESSAGE_HEADER}device does not contain specific uri",
                        logPeripheralId
                    )
                    return null
                }
            }

            // The first payload byte tells whether the record holds battery or tool data
            val dataTypeByte: Byte = record.payload[0]

            // Each record is either merged into the battery data or stored as a separate tool data
            // entry. Any other type byte discards everything parsed so far.
            when(dataTypeByte) {
                BATTERY_DATA -> {
                    // Decoded entries are appended to the battery list, and resources are then
                    // extracted from that list.
                    resourceRepresentables.addAll(retrieveResourcesFromRecord(hidamoParser, record, hidamoParser.index, hidamoParser.size))
                    resources.addAll(hidamoParser.extractResources(resourceRepresentables))
                }
                TOOL_DATA -> {
                    // Each tool record keeps its own list, so index i in toolDataResources and in
                    // the representable lists refer to the same record.
                    val resourceRepresentables = retrieveResourcesFromRecord(hidamoParser, record, hidamoParser.index, hidamoParser.size)
                    toolRawResourceRepresentables.add(resourceRepresentables)
                    toolDataResources.add(hidamoParser.extractResources(resourceRepresentables))
                }
                else -> {
                    Logger.log(
                        Category.ERROR,
                        "LandaliaScan",
                        "${LOG_MESSAGE_HEADER}record data type is not supported!",
                        logPeripheralId
                    )
                    return null
                }
            }
        }

        // Tool data alone is not enough, because the identifier needs resources from a battery
        // record.
        if (resources.isNotEmpty()) {
            val landaliaIdentifier = LandaliaIdentifierUtils.createIdentifierForNfcDeviceFromResources(resources)
            // The TID identifier is built from the landalia identifier, so both values describe
            // the same device.
            val identifier = LandaliaIdentifierUtils.createTIDIdentifier(landaliaIdentifier)
            return LandaliaNfcBattery(
                identifier = identifier,
                landaliaIdentifier = landaliaIdentifier,
                peripheral = peripheral,
                resources = resources,
                resourceRepresentable = resourceRepresentables,
                toolDataResources = toolDataResources,
                toolDataResourceRepresentable = toolRawResourceRepresentables
            ).also {
                Logger.log(Category.INFO, "LandaliaScan", "message: NFC battery parsed, ${LandaliaScanLogInfo.getLandaliaIdentifierString(landaliaIdentifier)}, is data valid: ${it.isDataValid}, rawData: ${LandaliaScanLogInfo.getNfcPayloadString(peripheral.rawData)}", logPeripheralId)
                // Runs after construction, so the logged validity already includes the tool data
                // check.
                it.logInvalidResources()
            }
        }
        else {
            Logger.log(Category.ERROR, "LandaliaScan", "${LOG_MESSAGE_HEADER}empty resources!", logPeripheralId)
            return null
        }
    }

    /**
     * Hands the parser only the slice from index up to recordSize. For example, index 1 and size
     * 40 give the 39 bytes at positions 1 through 39.
     */
    private fun retrieveResourcesFromRecord(hidamoParser: HiDaMoResourceFieldParser, record: NdefRecord, index: Int, recordSize: Int): List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>> {
        val raw = record.payload
        val size = recordSize

        // copyOfRange treats the end as exclusive. It throws if the start is past the end or the
        // end is past the payload length.
        return hidamoParser.parse(raw.copyOfRange(index, size))
    }

    private companion object {
        private const val LOG_MESSAGE_HEADER = "message: (Landalia NFC battery parser) "
        /**
         * Minimum length that the first record must report, in bytes.
         */
        private const val BATTERY_DATA_BLOCK_MIN_SIZE = 29 // bytes
        private const val BATTERY_DATA: Byte = 0
        private const val TOOL_DATA: Byte = 1

        /**
         * The URI comparison needs this exact string, including its leading and trailing
         * characters.
         */
        private val URI = 19.toChar() + "landalia.com:hdo" + 0.toChar()
    }
}
