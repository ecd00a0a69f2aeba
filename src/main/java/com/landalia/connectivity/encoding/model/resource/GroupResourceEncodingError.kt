/*
 * Errors a GroupResource records: it has no resources, or a nested resource fails validation.
 */
package com.landalia.connectivity.encoding.model.resource

enum class GroupResourceEncodingError : ResourceRepresentableEncodingError {
    EMPTY_GROUP,
    INVALID_NESTED_RESOURCE
}
