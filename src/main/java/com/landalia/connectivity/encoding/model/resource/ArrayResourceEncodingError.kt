/*
 * Errors an array of resources can record; GroupArray sets EMPTY_RESOURCE_LIST when it receives no
 * groups.
 */
package com.landalia.connectivity.encoding.model.resource

enum class ArrayResourceEncodingError : ResourceRepresentableEncodingError {
    WRONG_RESOURCE_BYTE_SIZE,
    EMPTY_RESOURCE_LIST
}
