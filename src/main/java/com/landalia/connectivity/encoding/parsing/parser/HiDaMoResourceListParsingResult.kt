/*
 * Carries the result of parsing a list of resources: the parsed items, an offset, and whether
 * parsing stopped before the end.
 */
package com.landalia.connectivity.encoding.parsing.parser

import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentableEncodingError
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract

data class HiDaMoResourceListParsingResult(val parsedList: List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>>,
                                           val offset: Int,
                                           val parsingAborted: Boolean)
