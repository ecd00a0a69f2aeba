/*
 * Turns a discovered BLE peripheral whose manufacturer data is exactly 36 bytes into a
 * LandaliaBleDxDevice by filling in the hooks of LandaliaBleDeviceParser. Those hooks are the byte
 * layout of the advertisement, the length check, the device factory and the log label. The layout
 * sets which byte ranges carry the tool identity and which carry usage counters, battery,
 * revisions and elapsed times. The FFE field is checked against a set of allowed values that is
 * read from configuration when the parser is built.
 */
package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.core.configs.ConfigurationServiceProvider
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentableEncodingError
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract
import com.landalia.connectivity.encoding.parsing.advertisement.AdvResourceFieldParser
import com.landalia.connectivity.encoding.parsing.advertisement.AdvResourceFieldParserContract
import com.landalia.connectivity.encoding.parsing.advertisement.DxCleaningAndMaintenanceFieldsParser
import com.landalia.connectivity.encoding.parsing.advertisement.ToolIdResourceFieldParser
import com.landalia.connectivity.encoding.parsing.storage.SupportHridRepo
import com.landalia.connectivity.encoding.parsing.validation.LongRangeValidator
import com.landalia.connectivity.encoding.parsing.validation.SetValidator
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier

/**
 * This matches the end of the last field in getAdvFields: offset 32 plus 4 bytes is 36, so the
 * layout covers every byte with no gap.
 */
private const val MANUFACTURER_DATA_LENGTH = 36

/**
 * Class for parsing discovered BLE peripheral to LandaliaBleDxDevice
 */
internal class LandaliaBleDxDeviceParser : LandaliaBleDeviceParser<LandaliaBleDxDevice>() {
    /**
     * This is read once, when the parser is constructed, so a configuration registered afterwards
     * does not change what this instance accepts.
     */
    private val validDxFfeValues = getDxCfg().allowedFfeValues

    /**
     * Offsets and lengths are in bytes. Region and advertisement version both read byte 0 but have
     * their own validators, region 0 to 3 and version 0 to 2. VFE takes bytes 1 to 3, the serial
     * number bytes 4 to 7 and FFE bytes 8 to 10. FFE must be in the configured set, which is
     * widened to Long for SetValidator. Each call builds a new list and looks up every definition
     * again.
     */
    override fun getAdvFields(): ArrayList<AdvResourceFieldParserContract> = arrayListOf(

            ToolIdResourceFieldParser(0,1, SupportHridRepo.getResourceDefinitionByHrid("region"), LongRangeValidator(0, 3)),
            ToolIdResourceFieldParser(0, 1, SupportHridRepo.getResourceDefinitionByHrid("advertisement version"), LongRangeValidator(0,2)),
            ToolIdResourceFieldParser(1,3, SupportHridRepo.getResourceDefinitionByHrid("device_info_const_vfe"), LongRangeValidator(0, 0x00ffffff)),
            ToolIdResourceFieldParser(4, 4, SupportHridRepo.getResourceDefinitionByHrid("device_info_const_serial_number"), LongRangeValidator(0, 0xffffffff)),
            ToolIdResourceFieldParser(8, 3, SupportHridRepo.getResourceDefinitionByHrid("device_info_const_ffe"), SetValidator(validDxFfeValues.map { it.toLong() }.toSet())),

            AdvResourceFieldParser(11, 4, SupportHridRepo.getResourceDefinitionByHrid("total_fastening_resource")),

            AdvResourceFieldParser(15, 3, SupportHridRepo.getResourceDefinitionByHrid("last_cleaning_fastenings_resource")),
            AdvResourceFieldParser(18, 3, SupportHridRepo.getResourceDefinitionByHrid("last_maintenance_fastenings_resource")),

            DxCleaningAndMaintenanceFieldsParser(21, 2),

            AdvResourceFieldParser(23, 1, SupportHridRepo.getResourceDefinitionByHrid("battery_status_resource")), // 1b 8bit

            AdvResourceFieldParser(24, 2, SupportHridRepo.getResourceDefinitionByHrid("hw_revision_resource")), // 2b/rev. 8bit
            AdvResourceFieldParser(26, 2, SupportHridRepo.getResourceDefinitionByHrid("sw_revision_resource")), // 2b 8bit

            AdvResourceFieldParser(28, 4, SupportHridRepo.getResourceDefinitionByHrid("time_from_last_cleaning_resource")), // 4b 32bit

            AdvResourceFieldParser(32, 4, SupportHridRepo.getResourceDefinitionByHrid("time_from_last_service_resource")) // 4b 32bit

        )

    /**
     * The device's resources and representables come straight from the base parser's field
     * parsing, unchanged.
     */
    override fun createDevice(
        landaliaId: LandaliaIdentifier,
        peripheral: BlePeripheral,
        resources: List<Resource>,
        resourceRepresentables: List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>>
    ): LandaliaBleDxDevice {
        // The identifier is always built from VFE, region and serial number, whatever the
        // advertisement version.
        return LandaliaBleDxDevice(
            identifier = createTidIdentifier(landaliaId.vfe, landaliaId.region, landaliaId.serialNumber),
            landaliaId,
            peripheral,
            resources,
            resourceRepresentables
        )
    }

    /**
     * The safe cast returns the builder default in two cases: when no configuration is registered,
     * and when the registered object is of another type. The default holds the five values of
     * DX5_DX6_FFE_SET and DX9_FFE_SET.
     */
    private fun getDxCfg(): LandaliaBleDxParserConfiguration = ConfigurationServiceProvider.getInstance().get(
        LandaliaBleDxParserConfiguration::class.java) as? LandaliaBleDxParserConfiguration ?: LandaliaBleDxParserConfiguration.builder().build()

    override fun getDeviceLogName(): String = "BLE DX"

    /**
     * Only an exact match passes, so 35 or 37 bytes are rejected even though the layout would fit
     * in 37.
     */
    override fun isManufacturerDataLengthValid(manufacturerDataLength: Int): Boolean =
        manufacturerDataLength == MANUFACTURER_DATA_LENGTH
}
