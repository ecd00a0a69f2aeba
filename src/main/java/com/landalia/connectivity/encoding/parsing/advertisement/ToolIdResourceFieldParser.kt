/*
 * Wraps the field bytes as a Resource of the given definition, decodes its value and keeps it only
 * if the validator accepts it. A rejected value raises ToolIdResourceFieldParserException carrying
 * the decoded number.
 */
package com.landalia.connectivity.encoding.parsing.advertisement

import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition
import com.landalia.connectivity.encoding.parsing.validation.ValidatorContract

class ToolIdResourceFieldParser(override val index: Int,
                                override val size: Int,
                                private val resourceDefinition: ResourceDefinition,
                                private val validator: ValidatorContract<Long>) : AdvResourceFieldParserContract {


    @Throws(ToolIdResourceFieldParserException::class)
    override fun parse(bytes: ByteArray): List<Resource> {
        val resource = Resource(resourceDefinition = this.resourceDefinition, rawValue = bytes)

        // Validate the value of the tool id
        val toolId: Long = resource.converter.decimal.longValueExact()
        if (!validator.isValid(toolId)) {
            throw ToolIdResourceFieldParserException(toolId)
        }
        return listOf(resource)
    }

}
