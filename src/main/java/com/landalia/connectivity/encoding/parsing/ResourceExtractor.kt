/*
 * Cuts a data block into consecutive resources, one per HRID in list order. Each HRID is looked up
 * in HridRepo, and its value type's size sets how many bytes to take. A read position then moves
 * forward by that size. An unknown HRID, an unknown size, or a resource that would pass the
 * declared end stops the walk, and the resources collected so far are returned.
 */
package com.landalia.connectivity.encoding.parsing

import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition
import com.landalia.connectivity.encoding.parsing.storage.HridRepo

object ResourceExtractor {

    /**
     * Extract the raw data for the specific resource from the dataBlock
     */
    fun extractRawData(
        bytes: ByteArray,
        resourceStartIndex: Int,
        resourceSize: Int
    ): ByteArray {
        var resourceEndIndex = resourceStartIndex + resourceSize
        // The end is clamped to the array length, so an overrunning size yields a shorter slice.
        // For example, 10 bytes, start 8 and size 4 give end 10 and 2 bytes.
        resourceEndIndex = if (resourceEndIndex > bytes.count()) {
            bytes.count()
        } else {
            resourceEndIndex
        }
        return bytes.copyOfRange(
            resourceStartIndex, resourceEndIndex
        )
    }

    /**
     * Extract the resources for a list of HRIDs provided to the function
     */
    fun extractResourcesForHrids(
        hrids: List<Int>,
        dataBlock: ByteArray,
        resourcesStartIndex: Int,
        resourcesTotalSize: Int
    ): List<Resource> {
        var currentIndex = resourcesStartIndex
        // The limit comes only from the start and the total size, not from dataBlock's length.
        val resourceEndIndex = resourcesStartIndex + resourcesTotalSize
        val resources = mutableListOf<Resource>()
        hrids.forEach { hrid ->
            val resourceDefinition = this.getValidResourceDefinition(hrid)
            if (resourceDefinition != null) {
                val resourceSize: Int = resourceDefinition.valueType.size ?: return resources
                // For example, start 0, total 6 and sizes 4 and 4: the first fits (0+4 ≤ 6), the
                // second does not (4+4 > 6), so one resource is returned.
                if (resourceEndIndex < currentIndex + resourceSize) return resources
                val resourceRawData = extractRawData(
                    bytes = dataBlock,
                    resourceSize = resourceSize,
                    resourceStartIndex = currentIndex
                )
                val resource = Resource(
                    resourceDefinition = resourceDefinition,
                    rawValue = resourceRawData
                )
                currentIndex += resourceSize
                resources.add(resource)
            } else {
                // Later HRIDs are not read because their offsets depend on the size that could not
                // be taken.
                return resources
            }
        }
        return resources
    }

    /**
     * Only definitions whose value type is present and whose size is null or non-zero pass.
     * Zero-size types are treated as missing.
     */
    private fun getValidResourceDefinition(hrid: Int): ResourceDefinition? =
        HridRepo.getResourceDefinitionByHrid(hrid)?.let {
            if (it.valueType != null && (it.valueType.size == null || it.valueType.size != 0)) {
                it
            } else {
                null
            }
        }
}
