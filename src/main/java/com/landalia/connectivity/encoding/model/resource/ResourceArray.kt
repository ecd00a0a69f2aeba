/*
 * Groups several resources under one definition; the group is valid only while its own error is
 * unset and every nested resource is valid.
 */
package com.landalia.connectivity.encoding.model.resource

import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition

data class ResourceArray(override val definition: ResourceDefinition,
                         val resources: List<Resource>
) : ResourceRepresentable<ResourceDefinition, ArrayResourceEncodingError>(definition) {

    init {
        // Checked once at construction; the list is read-only, so this error is never
        // re-evaluated.
        if (resources.isEmpty()) {
            setEncodingError(ArrayResourceEncodingError.EMPTY_RESOURCE_LIST)
        }
    }

    override val isValid: Boolean
        get() {
            if (!super.isValid) {
                return false
            }

            // Recomputed on each read, so later changes to a nested resource's error show up here.
            return isNestedResourceRepresentableValid(resources)
        }
}
