/*
 * Builds resource descriptions with default data from HRIds, and flattens them into plain
 * resources. getResourceRepresentableByHrids looks up definitions in HridRepo and turns each
 * ResourceDefinition into a Resource and each GroupResourceDefinition into a GroupResource;
 * definitions of any other kind are dropped. A group resolves its nested HRIds through that same
 * lookup, one at a time, then flattens the result with toListOfResources, so group creation and
 * HRId lookup call each other recursively. A resource's data starts as the definition's min value
 * encoded to the type's size, or as zero bytes when min can't be read as an Int.
 */
package com.landalia.connectivity.encoding.util

import com.landalia.connectivity.encoding.model.resource.GroupArray
import com.landalia.connectivity.encoding.model.resource.GroupResource
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceArray
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.definition.GroupResourceDefinition
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract
import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition
import com.landalia.connectivity.encoding.model.resource.definition.ValueType
import com.landalia.connectivity.encoding.parsing.storage.HridRepo
import com.landalia.connectivity.encoding.util.bytes.NumericConverter

/**
 * This utilities will be used to help create a list of [Resource] or generate resource based on HRId.
 */
object ResourceRepresentableUtils {
    /**
     * Prepare list of resources.
     */
    fun toListOfResources(list: List<ResourceRepresentable<*, *>>): List<Resource> {
        val resources = mutableListOf<Resource>()
        // Groups and arrays are unwrapped one level into the resources they contain; an element of
        // any other type adds nothing, since the when has no else branch.
        list.forEach {
            when (it) {
                is Resource -> {
                    resources.add(it)
                }
                is GroupResource -> {
                    resources.addAll(it.resources)
                }
                is ResourceArray -> {
                    resources.addAll(it.resources)
                }
                is GroupArray -> {
                    // Resources are appended group by group, so the output keeps the order of the
                    // input list and of each group.
                    for (group in it.groups) {
                        resources.addAll(group.resources)
                    }
                }
            }
        }
        return resources
    }

    /**
     * Create list of resources(description) by HRId's.
     */
    fun getResourceRepresentableByHrids(hrids: List<Int>): List<ResourceRepresentable<*, *>> {
        val list = mutableListOf<ResourceRepresentable<*, *>>()
        val definitions = HridRepo.getAvailableDefinitionsForHrids(hrids)
        for (definition: HiDaMoDefinitionContract in definitions) {
            if (definition is ResourceDefinition) {
                list.add(createResourceByDefinition(definition))
            } else if (definition is GroupResourceDefinition) {
                list.add(createGroupResourceByDefinition(definition))
            }
        }

        return list
    }

    /**
     * Get resources(description) which is used in group resource by [GroupResourceDefinition].
     */
    fun getResourcesFromGroup(groupResourceDefinition: GroupResourceDefinition): List<ResourceRepresentable<*, *>> {
        val list = mutableListOf<ResourceRepresentable<*, *>>()
        // Each nested HRId is looked up on its own, so the group's members follow the order of
        // nestedHrids.
        for (hrid in groupResourceDefinition.nestedHrids) {
            list.addAll(
                getResourceRepresentableByHrids(
                    listOf(
                        hrid.toInt()
                    )
                )
            )
        }
        return list
    }

    /**
     * Generate initial byte array (the definition's min value, or zeros) based on [ResourceDefinition].
     */
    fun createResourceByDefinition(resourceDefinition: ResourceDefinition): Resource {
        val valueType = resourceDefinition.valueType


        val data: ByteArray = when (valueType) {
            // String resources start with no bytes at all, and min is ignored for them.
            ValueType.STRING -> {
                "".toByteArray()
            }
            else -> {
                // A fixed-size type uses its declared byte count; for example, a type of size 4
                // with min 10 yields NumericConverter.toBytes(10, 4).
                val size = if (valueType.isSizeFixed) {
                    valueType.size
                } else {
                    // Types without fixed size start with a single byte
                    1
                }


                try {
                    val value = resourceDefinition.properties.min.toInt()
                    NumericConverter.toBytes(value, size)
                } catch (e: NumberFormatException) {
                    // Reached when min can't be read as an Int, so the data becomes size zero
                    // bytes.
                    ByteArray(size)
                }
            }
        }

        return Resource(resourceDefinition, data)
    }

    /**
     * Create descriptor for [GroupResource] based on [GroupResourceDefinition] with description list.
     */
    fun createGroupResourceByDefinition(groupResourceDefinition: GroupResourceDefinition): GroupResource {
        // Nested groups or arrays inside this group are flattened, so their resources sit directly
        // in the group's resource list.
        return GroupResource(
            groupResourceDefinition,
            toListOfResources(getResourcesFromGroup(groupResourceDefinition))
        )
    }
}
