/*
 * Pairs a parsed resource, which may be null, with an offset. In the parsers here, that offset is
 * the index just past the HRID, the length field and the payload, or 0 for an unknown HRID that
 * has no length field and no payload.
 */
package com.landalia.connectivity.encoding.parsing.parser

import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentableEncodingError
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract

data class HiDaMoResourceParsingResult(val data: ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>?,
                                       val resourceSize: Int)
