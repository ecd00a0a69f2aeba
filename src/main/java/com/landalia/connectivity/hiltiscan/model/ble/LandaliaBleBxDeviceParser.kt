/*
 * Parses a BX tool's BLE advertisement by supplying the LandaliaBleDeviceParser base with a field
 * layout, a length check, a byte source and a device factory. The manufacturer data must be
 * exactly 24 bytes long, but the fields themselves are read by offset from the peripheral's raw
 * advertisement. The first six fields each carry a validator: a single expected manufacturer id,
 * ranges for region, advertisement version, VFE and serial number, and a fixed set for the FFE.
 * The remaining telemetry fields are decoded without a validator. The parsed resources and
 * representables are then wrapped in a LandaliaBleBxDevice.
 */
package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentableEncodingError
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract
import com.landalia.connectivity.encoding.parsing.advertisement.AdvResourceFieldParser
import com.landalia.connectivity.encoding.parsing.advertisement.AdvResourceFieldParserContract
import com.landalia.connectivity.encoding.parsing.advertisement.ToolIdResourceFieldParser
import com.landalia.connectivity.encoding.parsing.storage.SupportHridRepo
import com.landalia.connectivity.encoding.parsing.validation.LongRangeValidator
import com.landalia.connectivity.encoding.parsing.validation.SetValidator
import com.landalia.connectivity.encoding.parsing.validation.SingleValueValidator
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier

internal class LandaliaBleBxDeviceParser : LandaliaBleDeviceParser<LandaliaBleBxDevice>() {

    /**
     * Each entry gives an offset into the raw advertisement and a byte length, and the offsets
     * chain end to end: the serial number at 11 spans 4 bytes, so the FFE starts at 15 and runs to
     * 18. The ranges 0xFFFFFF and 0xFFFFFFFFL cover every unsigned value of a 3-byte and a 4-byte
     * field, so those two checks accept any value the field can hold. Each call builds a fresh
     * list and looks up every definition again in SupportHridRepo by its hrid string.
     */
    override fun getAdvFields(): ArrayList<AdvResourceFieldParserContract> = arrayListOf(
            ToolIdResourceFieldParser(
                5,
                2,
                SupportHridRepo.getResourceDefinitionByHrid("manufacturer_id"),
                SingleValueValidator(0x30CL)
            ),
            ToolIdResourceFieldParser(
                7,
                1,
                SupportHridRepo.getResourceDefinitionByHrid("region"),
                LongRangeValidator(0x00, 3)
            ),
            ToolIdResourceFieldParser(
                7,
                1,
                SupportHridRepo.getResourceDefinitionByHrid("advertisement version"),
                LongRangeValidator(0x00, 2)
            ),
            ToolIdResourceFieldParser(
                8,
                3,
                SupportHridRepo.getResourceDefinitionByHrid("device_info_const_vfe"),
                LongRangeValidator(0x00, 0xFFFFFF)
            ),
            ToolIdResourceFieldParser(
                11,
                4,
                SupportHridRepo.getResourceDefinitionByHrid("device_info_const_serial_number"),
                LongRangeValidator(0x00, 0xFFFFFFFFL)
            ),
            ToolIdResourceFieldParser(
                15,
                3,
                SupportHridRepo.getResourceDefinitionByHrid("device_info_const_ffe"),
                SetValidator(SUPPORTED_DEVICES_FFE_BX)
            ),
            AdvResourceFieldParser(
                18,
                4,
                SupportHridRepo.getResourceDefinitionByHrid("total_fastening_resource")
            ),
            AdvResourceFieldParser(
                22,
                1,
                SupportHridRepo.getResourceDefinitionByHrid("active_error_resource")
            ),
            AdvResourceFieldParser(
                23,
                1,
                SupportHridRepo.getResourceDefinitionByHrid("battery_voltage_resource")
            ),
            AdvResourceFieldParser(
                24,
                1,
                SupportHridRepo.getResourceDefinitionByHrid("temperature_motor_resource")
            ),
            AdvResourceFieldParser(
                25,
                1,
                SupportHridRepo.getResourceDefinitionByHrid("broadcast_version_resource")
            ),
            AdvResourceFieldParser(
                26,
                1,
                SupportHridRepo.getResourceDefinitionByHrid("battery_type_bx3_resource")
            ),
            AdvResourceFieldParser(
                35,
                2,
                SupportHridRepo.getResourceDefinitionByHrid("hw_revision_resource")
            ),
            AdvResourceFieldParser(
                37,
                2,
                SupportHridRepo.getResourceDefinitionByHrid("sw_revision_resource")
            ),
            AdvResourceFieldParser(
                39,
                4,
                SupportHridRepo.getResourceDefinitionByHrid("last_service_fastenings_resource")
            )
        )

    /**
     * The identifier is always an empty string for BX devices; only landaliaId, peripheral and the
     * parsed resource lists are passed through.
     */
    override fun createDevice(
        landaliaId: LandaliaIdentifier,
        peripheral: BlePeripheral,
        resources: List<Resource>,
        resourceRepresentables: List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>>
    ): LandaliaBleBxDevice =
        LandaliaBleBxDevice("", landaliaId, peripheral, resources, resourceRepresentables)

    override fun getDeviceLogName(): String = "BLE BX"

    /**
     * BX field offsets count from the start of the raw advertisement (the company id 0x30C sits at
     * 5), so fields are read from there; only the length check uses the manufacturer data.
     */
    override fun getFieldData(peripheral: BlePeripheral, manufacturerData: ByteArray): ByteArray = peripheral.rawData

    /**
     * Only an exact match passes: AD_LENGHT is a Byte widened to Int for the comparison, so
     * manufacturer data of 23 or 25 bytes is rejected.
     */
    override fun isManufacturerDataLengthValid(size: Int): Boolean = size == AD_LENGHT.toInt()

    companion object {
        // Declared as a Byte; 24 lies within the signed byte range of -128 to 127, so toInt()
        // gives back exactly 24.
        private const val AD_LENGHT : Byte = 24

        // These are the fourteen FFE values accepted at offset 15, and any other value fails the
        // SetValidator check. Each fits the 3-byte field, since the largest, 2230722, is below
        // 0xFFFFFF.
        private val SUPPORTED_DEVICES_FFE_BX = setOf(
            2152381L,
            2152382L,
            2153394L,
            2183777L,
            2183778L,
            2197439L,
            2197540L,
            2197541L,
            2197542L,
            2197543L,
            2229975L,
            2229976L,
            2229977L,
            2230722L
        )
    }
}
