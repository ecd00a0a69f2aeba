/*
 * Wraps the given bytes unchanged as a single Resource of the fixed definition. No length check or
 * validation is done, and parse does not use index or size.
 */
package com.landalia.connectivity.encoding.parsing.advertisement

import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition

class AdvResourceFieldParser(override val index: Int, override val size: Int, private val resourceDefinition: ResourceDefinition) : AdvResourceFieldParserContract {


    override fun parse(bytes: ByteArray): List<Resource> {
        val resource = Resource(resourceDefinition = this.resourceDefinition, rawValue = bytes)
        return listOf(resource)
    }
}
