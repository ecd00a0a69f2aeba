/*
 * Read-only view shared by resource models: a definition, an optional encoding error, and
 * validity, which by default means no error is set.
 */
package com.landalia.connectivity.encoding.model.resource

import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract

interface ResourceRepresentableContract<T : HiDaMoDefinitionContract, Error : ResourceRepresentableEncodingError> {
    val definition: T

    val encodingError: Error?
    val isValid: Boolean
        get() = encodingError == null
}
