/*
 * Pairs a group definition with its resources, and records an error at construction time when the
 * group is empty or its nested resources fail validation.
 */
package com.landalia.connectivity.encoding.model.resource

import com.landalia.connectivity.encoding.model.resource.definition.GroupResourceDefinition

data class GroupResource(
    override val definition: GroupResourceDefinition,
    val resources: List<Resource>
) : ResourceRepresentable<GroupResourceDefinition, GroupResourceEncodingError>(definition) {

    /**
     * Emptiness is checked first, so an empty list records EMPTY_GROUP and never reaches the
     * nested check.
     */
    init {
        if (resources.isEmpty()) {
            error = GroupResourceEncodingError.EMPTY_GROUP
        } else if (!isNestedResourceRepresentableValid(resources)) {
            error = GroupResourceEncodingError.INVALID_NESTED_RESOURCE
        }
    }

    /**
     * Nested validity is evaluated again on every read instead of relying on the error set in
     * init.
     */
    override val isValid: Boolean
        get() = super.isValid
                && isNestedResourceRepresentableValid(resources)
}
