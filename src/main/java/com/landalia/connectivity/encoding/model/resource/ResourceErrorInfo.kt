/*
 * Bundles a resource encoding error with its description in a single value.
 */
package com.landalia.connectivity.encoding.model.resource

data class ResourceErrorInfo(val errorDescription: ResourceEncodingErrorDescription, val error: ResourceEncodingError)
