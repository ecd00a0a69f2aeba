package com.landalia.connectivity.encoding.model.resource.definition

/**
 * Contract for any kind of Resource or Resource description (ResourceDefinition, GroupResourceDefinition ...etc.)
 */
interface HiDaMoDefinitionContract {

    /**
     * Properties every resource or resource description must provide.
     */
    val name: String

    val hrid: Int

    val description: String
}
