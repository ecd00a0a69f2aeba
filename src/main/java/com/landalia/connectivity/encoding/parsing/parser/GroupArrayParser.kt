/*
 * Parses a run of equally sized groups from a data block whose payload starts after the HRID and
 * the length field. The declared length is first capped at the bytes actually present.
 * HiDaMoResourceSizeByDictionary then supplies the size of one group, and ResourceExtractor pulls
 * the nested resources out of each group slice in turn. Size problems are not thrown; they are
 * recorded on the GroupArray as WRONG_RESOURCE_BYTE_SIZE.
 */
package com.landalia.connectivity.encoding.parsing.parser

import com.landalia.connectivity.encoding.model.resource.ArrayResourceEncodingError
import com.landalia.connectivity.encoding.model.resource.GroupArray
import com.landalia.connectivity.encoding.model.resource.GroupResource
import com.landalia.connectivity.encoding.model.resource.definition.AbstractHiDaMoDefinition
import com.landalia.connectivity.encoding.model.resource.definition.GroupResourceDefinition
import com.landalia.connectivity.encoding.parsing.HiDaMoResourceSizeByDictionary
import com.landalia.connectivity.encoding.parsing.ResourceExtractor

class GroupArrayParser : HiDaMoResourceParser {

    override fun parse(definition: AbstractHiDaMoDefinition, hridSize: Int, lengthOffset: Int, resourceLength: Int, dataBlock: ByteArray): HiDaMoResourceParsingResult {
        val groupDefinition = definition as GroupResourceDefinition
        var resourceByteLength = resourceLength
        var arrayResourceEncodingError: ArrayResourceEncodingError? = null

        // A short block cuts the length to what is present: a 20-byte block with a 2-byte HRID, a
        // 1-byte length field and declared length 30 keeps 17 bytes and is flagged.
        val byteCountInGroupArray = dataBlock.size - hridSize - lengthOffset
        if (byteCountInGroupArray < resourceByteLength) {
            arrayResourceEncodingError = ArrayResourceEncodingError.WRONG_RESOURCE_BYTE_SIZE
            resourceByteLength = byteCountInGroupArray
        }

        val groupResourceSize = HiDaMoResourceSizeByDictionary.getGroupResourceSize(groupDefinition, dataBlock, hridSize)
        // A size of zero or less would break the division, so it yields no groups and sets the
        // error. Integer division drops a partial tail: 17 bytes with group size 5 give 3 groups.
        val groupResourceCount = if (groupResourceSize > 0) {
            resourceByteLength / groupResourceSize
        } else {
            arrayResourceEncodingError = ArrayResourceEncodingError.WRONG_RESOURCE_BYTE_SIZE
            0
        }
        val dataStartIndex = hridSize + lengthOffset
        var currentIndex = dataStartIndex

        val groups: MutableList<GroupResource> = mutableListOf()
        repeat(groupResourceCount) {
            val nestedResources = ResourceExtractor.extractResourcesForHrids(groupDefinition.nestedHrids, dataBlock, currentIndex, groupResourceSize)
            groups.add(GroupResource(groupDefinition, nestedResources))
            currentIndex += groupResourceSize
        }

        val groupArray = GroupArray(groupDefinition, groups)
        arrayResourceEncodingError?.let { groupArray.setEncodingError(it) }
        // The end offset uses the possibly capped length rather than the number of groups, so any
        // partial tail is skipped as well.
        return HiDaMoResourceParsingResult(groupArray, dataStartIndex + resourceByteLength)
    }
}
