/*
 * Turns version-4 HiDaMo advertisements into LandaliaBleHiDaMoDevice objects by giving the shared
 * LandaliaBleDeviceParser a field layout, a length check and a device factory. getAdvFields says
 * where region, advertisement version, material number and serial number sit in the manufacturer
 * block and how each is validated, and it hands the bytes from index 8 onward to
 * HiDaMoResourceFieldParser. isManufacturerDataLengthValid accepts one block length only.
 * createDevice names the device and wraps the identifier, the peripheral and the parsed resources.
 */
package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentableEncodingError
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract
import com.landalia.connectivity.encoding.parsing.advertisement.AdvResourceFieldParserContract
import com.landalia.connectivity.encoding.parsing.advertisement.HiDaMoResourceFieldParser
import com.landalia.connectivity.encoding.parsing.advertisement.ToolIdResourceFieldParser
import com.landalia.connectivity.encoding.parsing.storage.SupportHridRepo
import com.landalia.connectivity.encoding.parsing.validation.LongRangeValidator
import com.landalia.connectivity.encoding.parsing.validation.OutOfSetValidator
import com.landalia.connectivity.encoding.parsing.validation.SingleValueValidator
import com.landalia.connectivity.encoding.parsing.validation.ValidatorContract
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier

/**
 * Exact manufacturer data length this parser accepts; any other size makes
 * isManufacturerDataLengthValid return false.
 */
private const val MANUFACTURER_DATA_LENGTH: Int = 41

/**
 * Open so that subclasses can keep this field layout while overriding getMaterialNumberValidator.
 */
internal open class LandaliaBleHiDaMoV4Parser : LandaliaBleDeviceParser<LandaliaBleDevice>() {

    override fun getAdvFields(): ArrayList<AdvResourceFieldParserContract> {
        // Region and advertisement version both read the single element at index 0, so their
        // resource definitions decide how that one value is split. The version must equal 4 and
        // the region must lie in 0..3. The serial covers indices 4 to 7, and its range check
        // allows any unsigned 32-bit value. The HiDaMo field takes everything from index 8 up to
        // manufacturerBlockSize.
        return arrayListOf(
            ToolIdResourceFieldParser(
                index = 0,
                size = 1,
                resourceDefinition = SupportHridRepo.getResourceDefinitionByHrid("region"),
                validator = LongRangeValidator(expectedMin = 0, expectedMax = 3)
            ),
            ToolIdResourceFieldParser(
                index = 0,
                size = 1,
                resourceDefinition = SupportHridRepo.getResourceDefinitionByHrid("advertisement version"),
                validator = SingleValueValidator(4L)
            ),
            ToolIdResourceFieldParser(
                index = 1,
                size = 3,
                resourceDefinition = SupportHridRepo.getResourceDefinitionByHrid("device_material_number"),
                validator = getMaterialNumberValidator()
            ),
            ToolIdResourceFieldParser(
                index = 4,
                size = 4,
                resourceDefinition = SupportHridRepo.getResourceDefinitionByHrid("device_info_const_serial_number"),
                validator = LongRangeValidator(expectedMin = 0, expectedMax = 0xFFFFFFFF)
            ),
            HiDaMoResourceFieldParser(index = 8, size = manufacturerBlockSize - 8)
        )
    }


    /**
     * The name is "TID-" + material number + "-" + region prefix + serial; a null region adds no
     * prefix.
     */
    override fun createDevice(landaliaId: LandaliaIdentifier, peripheral: BlePeripheral, resources: List<Resource>, resourceRepresentables: List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>>): LandaliaBleDevice {
        // Example: material number 123456, serial 42 and a null region give "TID-123456-42".
        return LandaliaBleHiDaMoDevice("TID-${landaliaId.materialNumber}-${landaliaId.region?.asPrefix() ?: ""}${landaliaId.serialNumber}", landaliaId, peripheral, resources, resourceRepresentables)
    }

    /**
     * Subclasses can override this to accept a different set of material numbers; the default uses
     * a freshly built LandaliaBleSensorTagParserConfiguration.
     */
    protected open fun getMaterialNumberValidator(): ValidatorContract<Long> {
        // A new default configuration is built on every call, so any builder defaults apply here.
        val configuration: LandaliaBleSensorTagParserConfiguration = LandaliaBleSensorTagParserConfiguration.builder().build()
        return OutOfSetValidator(configuration.allowedMaterialNumbers)
    }

    override fun getDeviceLogName(): String {
        return "BLE HiDaMo v4"
    }

    override fun isManufacturerDataLengthValid(size: Int): Boolean {
        // Sizes of 40 or 42 are rejected as well as any other value that is not 41.
        return size == MANUFACTURER_DATA_LENGTH
    }
}
