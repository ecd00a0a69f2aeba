package com.landalia.connectivity.encoding.parsing

import com.landalia.connectivity.encoding.model.resource.definition.AbstractHiDaMoDefinition
import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition

/**
 * Offsets and lengths used when reading resources from a BLE data block.
 */
object BleHiDaMoLengthReader {

    private const val BLE_LENGTH_OFFSET = 0

    /**
     * Offset of the length field that precedes the value of a variable length resource,
     * [BLE_LENGTH_OFFSET] for everything else.
     */
    fun getHridLengthOffset(dataBlock: ByteArray, resourceDefinition: AbstractHiDaMoDefinition, hridSizeInBytes: Int): Int {
        // Only a single ResourceDefinition whose value type has no fixed size gets a length field.
        // Groups and fixed-size resources return 0.
        return if (resourceDefinition is ResourceDefinition
            && HiDaMoResourceSizeByDictionary.isResourceWithVariableLength(resourceDefinition)
        ) {
            // variable length field
            VariableSizeLengthReader.readSizeOffset(hridSizeInBytes, dataBlock)
        } else BLE_LENGTH_OFFSET
    }


    /**
     * Length of the resource block as given by the resource dictionary.
     */
    fun getResourceBlockLength(dataBlock: ByteArray, resourceDefinition: AbstractHiDaMoDefinition, hridSizeInBytes: Int): Int {

        // Delegates to the dictionary, so groups are summed there and unknown definition kinds
        // give 0.
        return HiDaMoResourceSizeByDictionary.getResourceSize(
                dataBlock,
                resourceDefinition,
                hridSizeInBytes
            )
    }
}
