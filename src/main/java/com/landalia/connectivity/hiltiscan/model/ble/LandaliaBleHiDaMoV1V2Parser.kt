/*
 * Parses a HiDaMo advertisement of version 1 or 2 from 20 bytes of manufacturer data. The data is
 * an 11-byte identity header followed by one 9-byte HiDaMo resource block. The resulting
 * LandaliaBleHiDaMoDevice gets a thing id whose key field depends on the advertisement version.
 */
package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.encoding.model.device.AdvertisementVersion
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentableEncodingError
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract
import com.landalia.connectivity.encoding.parsing.advertisement.AdvResourceFieldParserContract
import com.landalia.connectivity.encoding.parsing.advertisement.HiDaMoResourceFieldParser
import com.landalia.connectivity.encoding.parsing.advertisement.ToolIdResourceFieldParser
import com.landalia.connectivity.encoding.parsing.storage.SupportHridRepo
import com.landalia.connectivity.encoding.parsing.validation.LongRangeValidator
import com.landalia.connectivity.encoding.parsing.validation.SetValidator
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier

/**
 * This is the 11-byte header plus the 9-byte HiDaMo block starting at offset 11.
 */
private const val MANUFACTURER_DATA_LENGTH = 20

/**
 * Class for parsing discovered BLE peripheral to LandaliaBleHiDaMoV1V2 device
 */
internal class LandaliaBleHiDaMoV1V2Parser : LandaliaBleDeviceParser<LandaliaBleHiDaMoDevice>() {

    /**
     * Unlike the DX layout, the version must be exactly 1 or 2, and FFE only has to fall in 0 to
     * 0xFFFFFF instead of an allowed set. Bytes 11 to 19 go as one block to
     * HiDaMoResourceFieldParser.
     */
    override fun getAdvFields(): ArrayList<AdvResourceFieldParserContract> = arrayListOf(

        ToolIdResourceFieldParser(0,1, SupportHridRepo.getResourceDefinitionByHrid("region"), LongRangeValidator(0, 3)),
        ToolIdResourceFieldParser(0, 1, SupportHridRepo.getResourceDefinitionByHrid("advertisement version"), SetValidator(setOf(1L,2L))),
        ToolIdResourceFieldParser(1,3, SupportHridRepo.getResourceDefinitionByHrid("device_info_const_vfe"), LongRangeValidator(0, 0x00ffffff)),
        ToolIdResourceFieldParser(4, 4, SupportHridRepo.getResourceDefinitionByHrid("device_info_const_serial_number"), LongRangeValidator(0, 0xffffffff)),
        ToolIdResourceFieldParser(8, 3, SupportHridRepo.getResourceDefinitionByHrid("device_info_const_ffe"), LongRangeValidator(0, 0x00ffffff)),

        HiDaMoResourceFieldParser(11, 9) // 9b 72bit
    )

    /**
     * The identifier passed here can be an empty string, as described in createThingId.
     */
    override fun createDevice(
        landaliaId: LandaliaIdentifier,
        peripheral: BlePeripheral,
        resources: List<Resource>,
        resourceRepresentables: List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>>
    ): LandaliaBleHiDaMoDevice = LandaliaBleHiDaMoDevice(
        identifier = createThingId(landaliaId),
        landaliaId,
        peripheral,
        resources,
        resourceRepresentables
    )

    /**
     * Example: version V1, VFE 123, serial number 456 and null region give "TID-123-456". A
     * non-null region puts its asPrefix() text directly before the serial number, with no
     * separator.
     */
    private fun createThingId(
        identifier: LandaliaIdentifier
    ): String {
        // V1 keys the id on VFE and V2 keys it on FFE. Any other version, such as one from a newer
        // layout, gives null here and so an empty id.
        val temp = when (identifier.version) {
            AdvertisementVersion.V1 -> identifier.vfe
            AdvertisementVersion.V2 -> identifier.ffe
            else -> null
        }

        // If there is no key, the identifier is an empty string rather than null. A null region adds
        // no prefix.
        return temp?.let {
            "TID-$temp-${identifier.region?.asPrefix() ?: ""}${identifier.serialNumber}"
        }.orEmpty()
    }

    override fun getDeviceLogName(): String = "BLE HiDaMo v1v2"

    override fun isManufacturerDataLengthValid(manufacturerDataLength: Int): Boolean =
        manufacturerDataLength == MANUFACTURER_DATA_LENGTH
}
