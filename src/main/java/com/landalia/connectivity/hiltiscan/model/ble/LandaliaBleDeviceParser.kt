/*
 * Turns one BLE advertisement into a typed Landalia device, or null when the manufacturer data has
 * the wrong size, a field fails to parse or nothing parses. parse checks the size, slices the
 * field bytes for each field parser, gathers what they return, flattens groups and arrays into
 * plain resources keyed by definition name, and builds an identifier from those keys before asking
 * the subclass to build the device. Subclasses supply the field layout, the size rule, the device
 * factory and the log name. manufacturerBlockSize is written during parse before getFieldData
 * runs, so an override can read it for the current advertisement.
 */
package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.getManufacturerSpecificData
import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.core.utils.extensions.toHexString
import com.landalia.connectivity.encoding.model.device.AdvertisementVersion
import com.landalia.connectivity.encoding.model.device.Region
import com.landalia.connectivity.encoding.model.resource.GroupArray
import com.landalia.connectivity.encoding.model.resource.GroupResource
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceArray
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentableEncodingError
import com.landalia.connectivity.encoding.model.resource.Values
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract
import com.landalia.connectivity.encoding.parsing.advertisement.AdvResourceFieldParserContract
import com.landalia.connectivity.encoding.parsing.advertisement.ToolIdResourceFieldParserException
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier
import com.landalia.connectivity.hiltiscan.model.LandaliaScanLogInfo
import com.landalia.connectivity.hiltiscan.model.logInvalidResources

/**
 * Template for Landalia BLE parsers: subclasses supply the field layout, the length check, the device
 * type and its log name, while this class slices the manufacturer data and flattens the results.
 */
internal abstract class LandaliaBleDeviceParser<DeviceT: LandaliaBleDevice> : LandaliaBleDeviceParserContract<DeviceT> {

    /**
     * Field parsers run in list order, and each reads size bytes starting at its index in the
     * field data.
     */
    internal abstract fun getAdvFields(): ArrayList<AdvResourceFieldParserContract>
    /**
     * Checked before any field is sliced; false ends parse with null and an error log.
     */
    internal abstract fun isManufacturerDataLengthValid(size: Int): Boolean
    /**
     * Gets both the flattened resources and the representables as parsed, so a device can still
     * see the group and array structure.
     */
    internal abstract fun createDevice(
        landaliaId: LandaliaIdentifier,
        peripheral: BlePeripheral,
        resources: List<Resource>,
        resourceRepresentables: List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>>
        ): DeviceT
    /**
     * Inserted into the error log header and into the success message.
     */
    internal abstract fun getDeviceLogName(): String

    /**
     * The bytes the fields' index and size refer to: the manufacturer data unless a parser reads
     * its fields elsewhere.
     */
    internal open fun getFieldData(peripheral: BlePeripheral, manufacturerData: ByteArray): ByteArray = manufacturerData

    /**
     * Holds the length of the last accepted manufacturer data, so it is state shared across every
     * parse call on the same parser instance.
     */
    protected var manufacturerBlockSize: Int = 0

    override fun parse(peripheral: BlePeripheral): DeviceT? {
        val manufacturerData = peripheral.rawData.getManufacturerSpecificData()
        val peripheralLogInfo = "mac: ${peripheral.address}, name: ${peripheral.name}"
        val logMessageHeader = LOG_MESSAGE_HEADER.format(getDeviceLogName())
        if (!isManufacturerDataLengthValid(manufacturerData.size)) {
            Logger.log(Category.ERROR,
                "LandaliaScan",
                "${logMessageHeader}wrong manufacturer data size",
                peripheralLogInfo)
            return null
        }

        manufacturerBlockSize = manufacturerData.size
        val fieldData = getFieldData(peripheral, manufacturerData)
        val parsedResources = mutableListOf<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>>()
        val advFields = getAdvFields()
        for (field in advFields) {
            try {
                // copyOfRange throws IndexOutOfBoundsException when index plus size is past the
                // end, and only ToolIdResourceFieldParserException is caught, so the length check
                // must make every field fit; for example, index 4 and size 2 copy bytes 4 and 5.
                val parsedResource = field.parse(fieldData.copyOfRange(field.index, field.index + field.size))
                parsedResources.addAll(parsedResource)
            } catch (e: ToolIdResourceFieldParserException) {
                Logger.log(Category.ERROR,
                    "LandaliaScan",
                    "$logMessageHeader$e",
                    peripheralLogInfo)
                return null
            }
        }

        if (parsedResources.isEmpty()) {
            Logger.log(Category.ERROR,
                "LandaliaScan",
                "${logMessageHeader}empty resources",
                peripheralLogInfo)
            return null
        }

        val resourceMap = mutableMapOf<String, Resource>()
        // A single Resource becomes a one-item list, groups and arrays give their members, and a
        // GroupArray joins its groups' lists; for example, two groups of 3 and 2 resources add 5,
        // while any other representable kind is left out.
        val resourceList = parsedResources.mapNotNull { item ->
            when(item) {
                is Resource -> mutableListOf(item)
                is GroupResource -> item.resources
                is ResourceArray -> item.resources
                is GroupArray -> item.groups.map { it.resources }.flatten()
                else -> null
            }
        }.flatten()
        // associateBy keeps the last resource for a repeated definition name, so the identifier
        // sees the later one while resourceList still holds both.
        val resourcesMapByDefinitionName =
            resourceList.associateBy {
                it.definition.name

        }
        resourceMap.putAll(resourcesMapByDefinitionName)

        val landaliaId = createLandaliaIdentifier(resourceMap)
        val device = createDevice(landaliaId, peripheral, resourceList, parsedResources)

        Logger.log(Category.INFO,
            "LandaliaScan",
            "message: Landalia ${getDeviceLogName()} parsed, ${LandaliaScanLogInfo.getLandaliaIdentifierString(landaliaId)}, is data valid: ${device.isDataValid}, rawData: ${peripheral.rawData.toHexString()}",
            peripheralLogInfo)
        device.logInvalidResources()

        return device
    }

    /**
     * ffe and vfe are used only when their resource is valid, while the other values are read
     * whatever their validity. A missing serial number becomes an empty string and a missing
     * version becomes NOT_DEFINED. The material number falls back to vfe: with no
     * device_material_number and a valid vfe of 1234, the last argument is 1234.
     */
    protected open fun createLandaliaIdentifier(resourceMap: MutableMap<String, Resource>): LandaliaIdentifier {
        val ffeDecimal =
            resourceMap["device_info_const_ffe"]?.takeIf { it.isValid }
                ?.getValueConverter(Values.MaterialNumberConverter::class.java)?.convert()
                ?.toInt()
        val vfeDecimal =
            resourceMap["device_info_const_vfe"]?.takeIf { it.isValid }
                ?.getValueConverter(Values.MaterialNumberConverter::class.java)?.convert()
                ?.toInt()
        val snString = (resourceMap["device_info_const_serial_number"]?.getValueConverter(Values.SerialNumberConverter::class.java)?.convert() ?: "") as String
        val region = resourceMap["region"]?.getValueConverter(Values.RegionValue::class.java)?.convert()
        val version =
            (resourceMap["advertisement version"]?.getValueConverter(Values.AdvertisementVersionValue::class.java)?.convert() ?: AdvertisementVersion.NOT_DEFINED) as AdvertisementVersion
        val materialNumberDecimal =
            resourceMap["device_material_number"]?.getValueConverter(Values.MaterialNumberConverter::class.java)?.convert()
                ?.toInt()
        // The sixth argument is always null here.
        return LandaliaIdentifier(
            vfeDecimal,
            snString,
            ffeDecimal,
            region,
            version,
            null,
            materialNumberDecimal ?: vfeDecimal
        )
    }

    /**
     * Gives an empty string unless both material and serial number are present; the region prefix
     * is optional, so material 2345 with serial ABC and no region gives TID-2345-ABC.
     */
    protected fun createTidIdentifier(material: Int?, region: Region?, serialNumber: String?): String {
        if (material != null && serialNumber != null) {
            val regionPrefix = region?.asPrefix() ?: ""
            return "TID-$material-$regionPrefix$serialNumber"
        }
        return ""
    }

    companion object {
        /**
         * %1s inserts the device log name, and its width of 1 never pads a nonempty name; for
         * example, a name X gives "message: (Landalia X parser) ".
         */
        private const val LOG_MESSAGE_HEADER = "message: (Landalia %1s parser) "
    }

}
