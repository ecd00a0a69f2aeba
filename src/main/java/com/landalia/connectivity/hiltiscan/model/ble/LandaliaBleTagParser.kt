/*
 * Decodes a BLE tag's manufacturer data into resources and turns them into a LandaliaBleTag. The
 * base LandaliaBleDeviceParser drives the steps. This subclass supplies the exact data length it
 * accepts and the table of field parsers that slice the bytes into named resources. It also
 * supplies how the identifier is assembled from those resources and how the final tag object is
 * created. The resource names used here must match the ones LandaliaBleTag looks up, or the tag's
 * readings fall back to their zero defaults.
 */
package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.encoding.model.device.AdvertisementVersion
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentableEncodingError
import com.landalia.connectivity.encoding.model.resource.Values
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract
import com.landalia.connectivity.encoding.parsing.advertisement.AdvResourceFieldParser
import com.landalia.connectivity.encoding.parsing.advertisement.AdvResourceFieldParserContract
import com.landalia.connectivity.encoding.parsing.advertisement.ToolIdResourceFieldParser
import com.landalia.connectivity.encoding.parsing.storage.SupportHridRepo
import com.landalia.connectivity.encoding.parsing.validation.LongRangeValidator
import com.landalia.connectivity.encoding.parsing.validation.SingleValueValidator
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier

internal class LandaliaBleTagParser : LandaliaBleDeviceParser<LandaliaBleTag>() {

    /**
     * Label used to name this device kind in log output.
     */
    override fun getDeviceLogName(): String = "BLE tag"

    /**
     * Only a payload of exactly MANUFACTURER_DATA_LENGTH bytes is accepted; both shorter and
     * longer payloads fail.
     */
    override fun isManufacturerDataLengthValid(size: Int) = size == MANUFACTURER_DATA_LENGTH

    /**
     * Identifier is "TID-", the FFE, the region prefix and the serial number; with no region no
     * prefix is written.
     */
    override fun createDevice(landaliaId: LandaliaIdentifier, peripheral: BlePeripheral, resources: List<Resource>, resourceRepresentables: List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>>) =
        LandaliaBleTag("TID-${landaliaId.ffe}-${landaliaId.region?.asPrefix() ?: ""}${landaliaId.serialNumber}", landaliaId, resources, resourceRepresentables, peripheral)

    /**
     * Each entry takes a start offset, a byte count and a resource definition, and the fields sit
     * back to back. For example, the serial number starts at 4 and spans 4 bytes, ending where the
     * FFE field starts at 8. Together the entries cover bytes 0 to 17. The
     * ToolIdResourceFieldParser entries also carry validators: special characters must lie in
     * 0..3, the serial number in 300000000..320000000, and VFE, FFE and app_id must each equal one
     * fixed value.
     */
    override fun getAdvFields(): ArrayList<AdvResourceFieldParserContract> {
            return arrayListOf(
                ToolIdResourceFieldParser(
                    0,
                    1,
                    SupportHridRepo.getResourceDefinitionByHrid("special characters"),
                    LongRangeValidator(0, 3)
                ),
                ToolIdResourceFieldParser(
                    1,
                    3,
                    SupportHridRepo.getResourceDefinitionByHrid("device_info_const_vfe"),
                    SingleValueValidator(2153656L)
                ),
                ToolIdResourceFieldParser(
                    4,
                    4,
                    SupportHridRepo.getResourceDefinitionByHrid("device_info_const_serial_number"),
                    LongRangeValidator(300000000, 320000000)
                ),
                ToolIdResourceFieldParser(
                    8,
                    3,
                    SupportHridRepo.getResourceDefinitionByHrid("device_info_const_ffe"),
                    SingleValueValidator(2145807L)
                ),
                ToolIdResourceFieldParser(
                    11,
                    1,
                    SupportHridRepo.getResourceDefinitionByHrid("app_id"),
                    SingleValueValidator(0L)
                ),
                AdvResourceFieldParser(
                    12,
                    1,
                    SupportHridRepo.getResourceDefinitionByHrid("environment_monitoring_live_ambient_temperature")
                ),
                AdvResourceFieldParser(
                    13,
                    1,
                    SupportHridRepo.getResourceDefinitionByHrid("tag_battery_live_voltage")
                ),
                AdvResourceFieldParser(
                    14,
                    1,
                    SupportHridRepo.getResourceDefinitionByHrid("tag_broadcast_interval")
                ),
                AdvResourceFieldParser(
                    15,
                    1,
                    SupportHridRepo.getResourceDefinitionByHrid("tx_power")
                ),
                AdvResourceFieldParser(
                    16,
                    1,
                    SupportHridRepo.getResourceDefinitionByHrid("tx_counter")
                ),
                AdvResourceFieldParser(
                    17,
                    1,
                    SupportHridRepo.getResourceDefinitionByHrid("rssi_calibration")
                )
            )
        }

    /**
     * Builds the identifier from the resources the field parsers produced. Missing numeric parts
     * become 0, a missing serial number becomes an empty string, and region is null when "special
     * characters" is absent. The createDevice identifier then omits its prefix in that case. The
     * FFE is converted once into a local so the same value feeds both ffe and materialNumber. The
     * version is always NOT_DEFINED.
     */
    override fun createLandaliaIdentifier(resourceMap: MutableMap<String, Resource>): LandaliaIdentifier {
        val ffe = resourceMap["device_info_const_ffe"]?.getValueConverter(Values.MaterialNumberConverter::class.java)?.convert()?.toInt()
            ?: 0
        return LandaliaIdentifier(
            vfe = resourceMap["device_info_const_vfe"]?.getValueConverter(Values.MaterialNumberConverter::class.java)?.convert()?.toInt()
                ?: 0,
            serialNumber = resourceMap["device_info_const_serial_number"]?.getValueConverter(Values.SerialNumberConverter::class.java)?.convert()
                ?: "",
            ffe = ffe,
            region = resourceMap["special characters"]?.getValueConverter(Values.RegionValue::class.java)?.convert(),
            version = AdvertisementVersion.NOT_DEFINED,
            // the tag reports a single material number, reused here
            materialNumber = ffe
        )
    }

    companion object {
        /**
         * Must stay in step with the field table, which ends at byte 17 inside this length.
         */
        private const val MANUFACTURER_DATA_LENGTH = 20
    }
}
