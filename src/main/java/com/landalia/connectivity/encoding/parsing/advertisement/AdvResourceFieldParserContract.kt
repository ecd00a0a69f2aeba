/*
 * The out projections let implementations declare List<Resource> or any other representable
 * subtype as their parse result while still meeting this contract.
 */
package com.landalia.connectivity.encoding.parsing.advertisement

import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentableEncodingError
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract

interface AdvResourceFieldParserContract : AdvFieldParserContract<List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>>>
