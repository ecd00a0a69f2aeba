/*
 * Parses a single plain resource by copying the declared number of payload bytes that follow the
 * HRID and the length field. The returned offset is the index just past the payload, e.g. 2 + 1 +
 * 4 = 7.
 */
package com.landalia.connectivity.encoding.parsing.parser

import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.definition.AbstractHiDaMoDefinition
import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition
import com.landalia.connectivity.encoding.parsing.ResourceExtractor

class ResourceParser : HiDaMoResourceParser {

    override fun parse(definition: AbstractHiDaMoDefinition, hridSize: Int, lengthOffset: Int, resourceLength: Int, dataBlock: ByteArray): HiDaMoResourceParsingResult {
        val startIndex = hridSize + lengthOffset
        val rawData = ResourceExtractor.extractRawData(dataBlock, startIndex, resourceLength)
        val parsingResult = Resource(
                definition as ResourceDefinition,
                rawData)

        return HiDaMoResourceParsingResult(
                parsingResult,
                startIndex + resourceLength)
    }
}
