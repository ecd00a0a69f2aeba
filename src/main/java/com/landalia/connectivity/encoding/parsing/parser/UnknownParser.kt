/*
 * Keeps a resource whose HRID has no known parser as a plain Resource marked UNKNOWN_HRID, with
 * its raw payload bytes preserved.
 */
package com.landalia.connectivity.encoding.parsing.parser

import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceEncodingError
import com.landalia.connectivity.encoding.model.resource.definition.AbstractHiDaMoDefinition
import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition
import com.landalia.connectivity.encoding.parsing.ResourceExtractor

internal class UnknownParser : HiDaMoResourceParser {

    override fun parse(definition: AbstractHiDaMoDefinition, hridSize: Int, lengthOffset: Int, resourceLength: Int, dataBlock: ByteArray): HiDaMoResourceParsingResult {
        val startIndex = hridSize + lengthOffset
        val rawData = ResourceExtractor.extractRawData(dataBlock, startIndex, resourceLength)

        // Without a length field and payload the offset in the data block is not advanced
        val offsetAfterParsingUnknownHrid = if (lengthOffset == 0 && resourceLength == 0) 0
        else startIndex + resourceLength

        // The cast requires a ResourceDefinition; any other definition type throws
        // ClassCastException. Example offsets: with hridSize 2, length field 1 and length 3 the
        // offset is 6, but with no length field and no payload it is 0, not 2.
        return HiDaMoResourceParsingResult(
                Resource(
                        definition as ResourceDefinition,
                        rawData,
                        ResourceEncodingError.UNKNOWN_HRID),
                offsetAfterParsingUnknownHrid)
    }
}
