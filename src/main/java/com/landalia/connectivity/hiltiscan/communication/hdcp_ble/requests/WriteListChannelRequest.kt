/*
 * Describes a write-list request on the HRID channel, carrying a list id, the resources to write
 * and a write buffer size that defaults to 400. All checking happens at construction, and any
 * failed check throws IllegalArgumentException. As a result, an existing instance always holds a
 * non-empty list.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

import com.landalia.connectivity.encoding.model.resource.GroupArray
import com.landalia.connectivity.encoding.model.resource.GroupResource
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceArray
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable

data class WriteListChannelRequest(
    val listId: Int,
    val listToWrite: List<ResourceRepresentable<*, *>>,
    val writeBufferSize: Int = 400
) : HridChannelRequest() {

    init {
        require(listId in LIST_ID_RANGE) { "The list ID is out of the range 0..255" }
        require(listToWrite.isNotEmpty()) { "The list of resources parameter is empty" }
        require(writeBufferSize >= 40) { "Write buffer size is less then 40" }
        // Only single resources and groups are accepted, and each must report isValid; arrays are
        // rejected outright. Checks run in list order, and the first failure aborts construction.
        listToWrite.forEach { resourceRepresentable ->
            when (resourceRepresentable) {
                is Resource ->
                    require(resourceRepresentable.isValid) { "Resource ${resourceRepresentable.definition.hrid} is not valid" }
                is GroupResource ->
                    require(resourceRepresentable.isValid) { "Group ${resourceRepresentable.definition.hrid} is not valid" }
                is ResourceArray ->
                    throw IllegalArgumentException("ResourceArray is not allowed as parameter for Write List operation")
                is GroupArray ->
                    throw IllegalArgumentException("GroupArray is not allowed as parameter for Write List operation")
            }
        }
    }
}
