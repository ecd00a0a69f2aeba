/*
 * Common contract for these parsers: given a definition, the HRID and length-field sizes, the
 * declared payload length and the block, return the parsed resource and the offset to continue
 * from.
 */
package com.landalia.connectivity.encoding.parsing.parser

import com.landalia.connectivity.encoding.model.resource.definition.AbstractHiDaMoDefinition

interface HiDaMoResourceParser {
    fun parse(definition: AbstractHiDaMoDefinition,
              hridSize: Int,
              lengthOffset: Int,
              resourceLength: Int,
              dataBlock: ByteArray): HiDaMoResourceParsingResult
}
