/*
 * Parses an advertisement field as a standard binary data block and can flatten the result. parse
 * passes the bytes, the HRID width and the length-source flag to
 * HiDaMoStandardBinaryEncoding.parseDataBlock. extractResources then takes that list and unwraps
 * groups, resource arrays and group arrays into their contained Resource items.
 */
package com.landalia.connectivity.encoding.parsing.advertisement

import com.landalia.connectivity.encoding.model.resource.GroupArray
import com.landalia.connectivity.encoding.model.resource.GroupResource
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceArray
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentableEncodingError
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract
import com.landalia.connectivity.encoding.parsing.HiDaMoStandardBinaryEncoding

/**
 * @param hridSizeInBytes The HRID size in bytes within the rawData
 * @param useLengthInfoFromDictionary If set to true, the length information of the dictionary is used. If set to false, the length information from the rawData is used.
 */
class HiDaMoResourceFieldParser(override val index: Int,
                                override val size: Int,
                                private val hridSizeInBytes: Int = 1,
                                private val useLengthInfoFromDictionary: Boolean = true) : AdvResourceFieldParserContract {

    override fun parse(bytes: ByteArray): List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>> {
        return HiDaMoStandardBinaryEncoding.parseDataBlock(bytes, this.hridSizeInBytes, this.useLengthInfoFromDictionary)
    }

    /**
     * This flattens one level only: a group array contributes each group's resources, and
     * representables of any other type are dropped without notice. Output order follows the input,
     * with nested items kept in their container's order.
     */
    fun extractResources(rr: List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>>): List<Resource> {
        val resources: MutableList<Resource> = mutableListOf()

        rr.forEach {
            when (it) {
                is Resource -> resources.add(it)
                is GroupResource -> resources.addAll(it.resources)
                is ResourceArray -> resources.addAll(it.resources)
                is GroupArray -> it.groups.forEach { gr -> resources.addAll(gr.resources) }
                else -> {}
            }
        }

        return resources
    }

}
