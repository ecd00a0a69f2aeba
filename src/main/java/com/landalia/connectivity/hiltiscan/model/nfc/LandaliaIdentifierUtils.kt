package com.landalia.connectivity.hiltiscan.model.nfc

import com.landalia.connectivity.encoding.model.device.AdvertisementVersion
import com.landalia.connectivity.encoding.model.device.ThingIdConstruction
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.Values
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier

import java.math.BigDecimal

/**
 * A utility object to operate on a [LandaliaIdentifier].
 */
object LandaliaIdentifierUtils {

    /**
     * Creates a [LandaliaIdentifier] from a list of [Resource]s.
     * @param resources The list of [Resource]s to create a [LandaliaIdentifier] from.
     * @return The [LandaliaIdentifier] created from the list of [Resource]s.
     */
    fun createIdentifierForNfcDeviceFromResources(resources: List<Resource>): LandaliaIdentifier {
        // Unreadable or missing FFE and VFE resources both come back as null rather than throwing.
        val ffe = getMaterialValueOrNull(resources, "device_info_const_ffe")
        val vfe = getMaterialValueOrNull(resources, "device_info_const_vfe")
        val serialNumber =
            findResourceByName("device_info_const_serial_number", resources)?.getValueConverter(Values.SerialNumberConverter::class.java)
                ?.convert()
        // Region and thing ID construction are read from the same resource with different
        // converters.
        val region =
            findResourceByName("device_info_const_tool_id_version_info", resources)?.getValueConverter(Values.ExtRegionValueConverter::class.java)?.convert()
        val thingIdConstruction =
            findResourceByName("device_info_const_tool_id_version_info", resources)?.getValueConverter(Values.ThingIdConstructionValueConverter::class.java)?.convert()
        // The material number follows the FFE only when the thing ID is built from it; a null or
        // any other construction uses the VFE.
        val materialNumber = when (thingIdConstruction) {
            ThingIdConstruction.FFE -> ffe
            else -> vfe
        }

        // The version is never read from NFC resources here, so it is always NOT_DEFINED.
        return LandaliaIdentifier(
            vfe = vfe?.toInt(),
            serialNumber = serialNumber,
            ffe = ffe?.toInt(),
            region = region,
            version = AdvertisementVersion.NOT_DEFINED,
            thingIdConstruction = thingIdConstruction,
            materialNumber = materialNumber?.toInt(),
        )
    }

    /**
     * Creates a TID from a [LandaliaIdentifier].
     * @param landaliaIdentifier The [LandaliaIdentifier] to create a TID from.
     */
    fun createTIDIdentifier(landaliaIdentifier: LandaliaIdentifier): String {
        // Any missing VFE, FFE or material number yields an empty string instead of a partial TID.
        return if ((landaliaIdentifier.vfe == null) || (landaliaIdentifier.ffe == null) || (landaliaIdentifier.materialNumber == null)) {
            ""
        } else {
            "TID-" +
                landaliaIdentifier.materialNumber +
                "-" +
                landaliaIdentifier.region?.asPrefix().orEmpty() +
                landaliaIdentifier.serialNumber
        }
    }

    /**
     * Finds a [Resource] by its name.
     * @param name The name of the [Resource] to be returned.
     * @param resources The list of [Resource]s to find the [Resource] in.
     * @return The [Resource] with the given name if available, otherwise null.
     */
    private fun findResourceByName(name: String, resources: List<Resource>): Resource? {
        // The first resource whose name matches wins; later duplicates are ignored.
        resources.forEach { resource ->
            if (resource.definition.name.contentEquals(name)) {
                return resource
            }
        }
        return null
    }

    /**
     * Gets a material value for a given key from a list of [Resource]s. If the value isn't available the returned value is null.
     * @param resources The list of [Resource]s to get the value from.
     * @param key The key of the [Resource] to get the value from.
     * @return The material value for the given key from the list of [Resource]s if available, otherwise null.
     */
    internal fun getMaterialValueOrNull(resources: List<Resource>, key: String): BigDecimal? {
        // Only InvalidValueException is turned into null; other exceptions from the converter
        // still propagate.
        return try {
            val resource = findResourceByName(key, resources)
            resource?.getValueConverter(Values.MaterialNumberConverter::class.java)?.convert()
        } catch (e: Resource.InvalidValueException) {
            null
        }
    }
}
