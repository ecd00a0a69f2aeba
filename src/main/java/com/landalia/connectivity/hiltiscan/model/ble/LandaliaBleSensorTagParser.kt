package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentableEncodingError
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract
import com.landalia.connectivity.encoding.parsing.validation.SetValidator
import com.landalia.connectivity.encoding.parsing.validation.ValidatorContract
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier

/**
 * Parser for Landalia BLE sensor tags
 */
internal class LandaliaBleSensorTagParser : LandaliaBleHiDaMoV4Parser() {

    /**
     * The region prefix is written with no separator before the serial number; with no region, no
     * prefix is written.
     */
    override fun createDevice(
        landaliaId: LandaliaIdentifier,
        peripheral: BlePeripheral,
        resources: List<Resource>,
        resourceRepresentables: List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>>
    ): LandaliaBleSensorTag = LandaliaBleSensorTag(
        identifier = "TID-${landaliaId.materialNumber}-${landaliaId.region?.asPrefix() ?: ""}${landaliaId.serialNumber}",
        landaliaIdentifier = landaliaId,
        peripheral = peripheral,
        resources = resources,
        resourceRepresentables = resourceRepresentables
    )

    /**
     * A new default configuration is built on every call, so only the default material numbers are
     * accepted here.
     */
    override fun getMaterialNumberValidator(): ValidatorContract<Long> =
        SetValidator(LandaliaBleSensorTagParserConfiguration.builder().build().allowedMaterialNumbers)

    /**
     * Validates manufacturer data length (MDL)
     * In case of ACTIVE tag - it should be MDL == 20
     * In case of STORAGE tag - it should be MDL == 19
     */
    override fun isManufacturerDataLengthValid(size: Int): Boolean {
        // Any other length, whether shorter or longer, is rejected.
        return size == MANUFACTURER_DATA_LENGTH_ACTIVE || size == MANUFACTURER_DATA_LENGTH_STORAGE
    }

}

private const val MANUFACTURER_DATA_LENGTH_ACTIVE = 20
private const val MANUFACTURER_DATA_LENGTH_STORAGE = 19
