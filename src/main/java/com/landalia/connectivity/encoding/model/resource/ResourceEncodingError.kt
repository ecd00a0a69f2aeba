/*
 * Error kinds a single resource can record when its value fails encoding or validation.
 */
package com.landalia.connectivity.encoding.model.resource

enum class ResourceEncodingError : ResourceRepresentableEncodingError {
    OUT_OF_PRIMITIVE_VALUE_RANGE,
    OUT_OF_RESOURCE_VALUE_RANGE,
    OUT_OF_ENUMERATION_VALUE_RANGE,
    INCORRECT_RESOURCE_VALUE_BYTE_SIZE,
    UNKNOWN_HRID
}
