/*
 * Parses an array of equally sized plain resources from the payload that follows the HRID and the
 * length field. The declared length is capped at the bytes present in the block.
 * HiDaMoResourceSizeByDictionary gives the size of one element, and ResourceExtractor copies
 * consecutive slices of that size into Resource objects. A short block or an unusable element size
 * is recorded on the ResourceArray as WRONG_RESOURCE_BYTE_SIZE, not thrown.
 */
package com.landalia.connectivity.encoding.parsing.parser

import com.landalia.connectivity.encoding.model.resource.ArrayResourceEncodingError
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceArray
import com.landalia.connectivity.encoding.model.resource.definition.AbstractHiDaMoDefinition
import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition
import com.landalia.connectivity.encoding.parsing.HiDaMoResourceSizeByDictionary
import com.landalia.connectivity.encoding.parsing.ResourceExtractor

class ResourceArrayParser : HiDaMoResourceParser {

    override fun parse(definition: AbstractHiDaMoDefinition, hridSize: Int, lengthOffset: Int, resourceLength: Int, dataBlock: ByteArray): HiDaMoResourceParsingResult {
        val resourceDefinition = definition as ResourceDefinition
        var resourceByteLength = resourceLength
        var arrayResourceEncodingError: ArrayResourceEncodingError? = null

        // Example: a 12-byte block with a 1-byte HRID, a 1-byte length field and declared length
        // 16 leaves 10 bytes; the length becomes 10 and the error is set.
        val byteCountInResourceArray = dataBlock.size - hridSize - lengthOffset
        if (byteCountInResourceArray < resourceByteLength) {
            arrayResourceEncodingError = ArrayResourceEncodingError.WRONG_RESOURCE_BYTE_SIZE
            resourceByteLength = byteCountInResourceArray
        }

        val singleResourceSize = HiDaMoResourceSizeByDictionary.getSingleResourceSize(resourceDefinition, dataBlock, hridSize)
        // A non-positive element size yields an empty array with the error instead of a division
        // by zero. Integer division drops a partial element, so 10 bytes with size 4 give 2
        // resources.
        val resourceCount = if (singleResourceSize > 0) {
            resourceByteLength / singleResourceSize
        } else {
            arrayResourceEncodingError = ArrayResourceEncodingError.WRONG_RESOURCE_BYTE_SIZE
            0
        }
        val dataStartIndex = hridSize + lengthOffset
        var currentIndex = dataStartIndex

        val singleResources: MutableList<Resource> = mutableListOf()
        repeat(resourceCount) {
            val rawData = ResourceExtractor.extractRawData(
                    dataBlock,
                    currentIndex,
                    singleResourceSize)
            singleResources.add(Resource(
                    resourceDefinition,
                    rawData))
            // Each slice starts right after the previous one, so element i begins at
            // dataStartIndex + i * singleResourceSize.
            currentIndex += singleResourceSize
        }

        val resourceArray = ResourceArray(resourceDefinition, singleResources)
        arrayResourceEncodingError?.let { resourceArray.setEncodingError(it) }
        // The offset covers the whole capped length, including any bytes left over after the last
        // full element.
        return HiDaMoResourceParsingResult(resourceArray, dataStartIndex + resourceByteLength)
    }
}
