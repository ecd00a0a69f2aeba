/*
 * Checks groups against HridRepo's loaded resource definitions, so it is only meaningful once
 * parse has filled them. A group whose nested hrids all resolve gets no entry, so an empty result
 * means valid.
 */
package com.landalia.connectivity.encoding.parsing.storage

import android.util.SparseArray
import com.landalia.connectivity.encoding.model.resource.definition.GroupResourceDefinition

object HridRepoValidator {

    /** Collects, per group hrid, the nested hrids that have no resource definition. */
    fun findInvalid(groupResourceDefinitions: List<GroupResourceDefinition>): SparseArray<MutableList<Int>> {
        val invalidNestedHridList = SparseArray<MutableList<Int>>()
        groupResourceDefinitions.forEach { groupResource ->
            groupResource.nestedHrids.forEach { nestedHrid ->
                if (HridRepo.getResourceDefinitionByHrid(nestedHrid) == null) {
                    // A group hrid shared by two groups merges into one list, and a repeated
                    // nested hrid is added each time.
                    val invalidNestedHrids = invalidNestedHridList.get(groupResource.hrid)
                        ?: mutableListOf<Int>().also { invalidNestedHridList.put(groupResource.hrid, it) }
                    invalidNestedHrids.add(nestedHrid)
                }

            }
        }
        return invalidNestedHridList
    }
}
