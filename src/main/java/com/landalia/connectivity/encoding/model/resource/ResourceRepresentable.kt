/*
 * Base for resource models. It keeps one mutable error, exposes it as encodingError, and treats
 * the object as valid only while that error is null. Subclasses set it through the protected
 * property or the internal setEncodingError.
 */
package com.landalia.connectivity.encoding.model.resource

import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract

abstract class ResourceRepresentable<T : HiDaMoDefinitionContract, Error : ResourceRepresentableEncodingError>(override val definition: T)
    : ResourceRepresentableContract<T, Error> {

    protected var error: Error? = null
        set(newError) {
            field = newError
        }

    override val encodingError: Error?
        get() = error

    override val isValid: Boolean
        get() = encodingError == null

    internal fun setEncodingError(error: Error) {
        this.error = error
    }
}
