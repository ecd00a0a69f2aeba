/*
 * Parses one group by extracting its nested resources from the payload that follows the HRID and
 * the length field. If the block is shorter than the declared length, it returns a group with no
 * nested resources instead of reading past the end.
 */
package com.landalia.connectivity.encoding.parsing.parser

import com.landalia.connectivity.encoding.model.resource.GroupResource
import com.landalia.connectivity.encoding.model.resource.definition.AbstractHiDaMoDefinition
import com.landalia.connectivity.encoding.model.resource.definition.GroupResourceDefinition
import com.landalia.connectivity.encoding.parsing.ResourceExtractor

class GroupResourceParser : HiDaMoResourceParser {

    override fun parse(definition: AbstractHiDaMoDefinition, hridSize: Int, lengthOffset: Int, resourceLength: Int, dataBlock: ByteArray): HiDaMoResourceParsingResult {
        // This total is returned even for a short block, so the caller still moves on by the
        // declared amount, e.g. 2 + 1 + 10 = 13.
        val totalResourceSize = hridSize + lengthOffset + resourceLength
        val availableResourceBytes = dataBlock.size - (hridSize + lengthOffset)
        val groupDefinition = definition as GroupResourceDefinition

        if (availableResourceBytes < resourceLength) {
            return createParsingResultWithEmptyGroupError(groupDefinition, totalResourceSize)
        }

        val nestedResources = ResourceExtractor.extractResourcesForHrids(
            groupDefinition.nestedHrids,
            dataBlock,
            hridSize + lengthOffset,
            resourceLength)

       return HiDaMoResourceParsingResult(
                GroupResource(groupDefinition, nestedResources),
                totalResourceSize)
    }

    /**
     * No encoding error is set here; the failure shows only as an empty nested list.
     */
    private fun createParsingResultWithEmptyGroupError(groupResourceDefinition: GroupResourceDefinition, totalResourceSize: Int): HiDaMoResourceParsingResult {
        val parsingResult = GroupResource(groupResourceDefinition, emptyList())
        return HiDaMoResourceParsingResult(parsingResult, totalResourceSize)
    }
}
