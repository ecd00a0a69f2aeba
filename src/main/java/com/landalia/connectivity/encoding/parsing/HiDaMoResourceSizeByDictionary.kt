/*
 * Computes how many bytes a resource or group resource takes in a data block. getResourceSize
 * chooses the calculation by the kind of definition. A single resource uses the fixed size of its
 * value type, or, when that size is not fixed, a size that VariableSizeLengthReader reads from the
 * block. A group adds up the sizes of its nested resources, which it looks up in HridRepo.
 */
package com.landalia.connectivity.encoding.parsing

import com.landalia.connectivity.encoding.model.resource.definition.AbstractHiDaMoDefinition
import com.landalia.connectivity.encoding.model.resource.definition.GroupResourceDefinition
import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition
import com.landalia.connectivity.encoding.parsing.storage.HridRepo

/**
 * Determines resource sizes from the resource definitions.
 */
object HiDaMoResourceSizeByDictionary {

    fun getResourceSize(dataBlock: ByteArray, abstractResourceDefinition: AbstractHiDaMoDefinition, hridSizeInBytes:Int): Int {
        val objectBlockLength: Int

        // Any definition that is neither kind counts as zero bytes.
        when (abstractResourceDefinition) {
            is ResourceDefinition -> objectBlockLength = getSingleResourceSize(abstractResourceDefinition, dataBlock, hridSizeInBytes)
            is GroupResourceDefinition -> objectBlockLength = getGroupResourceSize(abstractResourceDefinition, dataBlock, hridSizeInBytes)
            else -> objectBlockLength = 0
        }

        return objectBlockLength
    }

    internal fun getSingleResourceSize(resourceDefinition: ResourceDefinition, dataBlock: ByteArray, hridSizeInBytes: Int): Int {
        return if (isResourceWithVariableLength(resourceDefinition)) {
            VariableSizeLengthReader.readSize(hridSizeInBytes, dataBlock)
        } else resourceDefinition.valueType.size
    }

    internal fun getGroupResourceSize(groupResourceDefinition: GroupResourceDefinition, dataBlock: ByteArray, hridSizeInBytes: Int): Int {
        // Example: nested hrids with fixed sizes 2 and 4 give 6. If the second hrid has no
        // definition, the result is 2 and any later hrids are not counted.
        var lengthCounter = 0

        for (nestedId in groupResourceDefinition.nestedHrids) {

            // stop summing at the first nested hrid without a known definition
            val resourceDefinition = HridRepo.getResourceDefinitionByHrid(nestedId)
                ?: break

            lengthCounter += getSingleResourceSize(resourceDefinition, dataBlock, hridSizeInBytes)
        }

        return lengthCounter
    }

    /**
     * Whether the size is fixed is decided by the resource's value type alone.
     */
    internal fun isResourceWithVariableLength(resourceDefinition: ResourceDefinition): Boolean {
        return !resourceDefinition.valueType.isSizeFixed()
    }

}
