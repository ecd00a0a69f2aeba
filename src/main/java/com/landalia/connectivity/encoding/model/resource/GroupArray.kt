/*
 * Wraps a list of group resources under one group definition, and records EMPTY_RESOURCE_LIST when
 * the list is empty.
 */
package com.landalia.connectivity.encoding.model.resource

import com.landalia.connectivity.encoding.model.resource.definition.GroupResourceDefinition

class GroupArray(
    groupResourceDefinition: GroupResourceDefinition,
    val groups: List<GroupResource>
) : ResourceRepresentable<GroupResourceDefinition, ArrayResourceEncodingError>(groupResourceDefinition) {

    init {
        if (groups.isEmpty()) {
            this.error = ArrayResourceEncodingError.EMPTY_RESOURCE_LIST
        }
    }

    /**
     * Recomputed on each read: the base check must pass, and the groups must also pass
     * isNestedResourceRepresentableValid.
     */
    override val isValid: Boolean
        get() = super.isValid
                && isNestedResourceRepresentableValid(groups)
}
