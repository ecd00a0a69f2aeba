package com.landalia.connectivity.encoding.parsing.advertisement

import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.parsing.storage.SupportHridRepo

/**
 *  Parses the two advertisement bytes holding the cleaning and maintenance intervals.
 *  If both bytes are 1, the tool is in demo mode and no resources are returned.
 *  Otherwise a cleaning interval and a maintenance interval resource are returned.
 */
class DxCleaningAndMaintenanceFieldsParser(override val index: Int,
                                           override val size: Int) : AdvResourceFieldParserContract {

    override fun parse(bytes: ByteArray): List<Resource> {

        // Exactly two bytes are expected, the cleaning byte first and the maintenance byte second.
        // Any other length throws.
        if (bytes.size != 2) {
            throw IllegalArgumentException("Wrong size for demo mode parser!")
        }

        val cleaningByte = bytes.get(0)
        val maintenanceByte = bytes.get(1)

        val resources: MutableList<Resource> = mutableListOf()

        // The value 1 in both bytes is the demo-mode marker. A 1 in only one byte is still read as
        // an interval.
        if (cleaningByte == 1.toByte() && maintenanceByte == 1.toByte()) {
            // We are in demo mode - so no resources must be returned
            return resources
        }

        // Pad each interval value to three bytes
        val safeCleaningBytes = byteArrayOf(cleaningByte,0,0)
        // The single byte sits in the first position followed by two zero bytes, so a byte value
        // of 5 becomes [5, 0, 0].
        val safeMaintenanceBytes = byteArrayOf(maintenanceByte,0,0)

        // Cleaning resource
        resources.add(Resource(
                resourceDefinition = SupportHridRepo.getResourceDefinitionByHrid("cleaning_interval_resource"),
                rawValue = safeCleaningBytes
        ))

        // Maintenance resource
        resources.add(Resource(
                resourceDefinition = SupportHridRepo.getResourceDefinitionByHrid("maintenance_interval_resource"),
                rawValue = safeMaintenanceBytes
        ))
        // When not in demo mode, the result always holds two resources, cleaning first and then
        // maintenance.
        return resources
    }
}
