/*
 * Base for converters between a resource's raw bytes and typed values. init must run first: it
 * fills the resource, raw bytes, exponent and fixed size that decode, convert and decimal read,
 * and reading the lateinit resource before that throws. convert rejects invalid resources, then
 * defers to the subclass's convertValue, which mostly builds on decimal.
 */
package com.landalia.connectivity.encoding.model.resource

import com.landalia.connectivity.encoding.model.resource.definition.ResourceType
import com.landalia.connectivity.encoding.parsing.storage.HridRepo
import java.math.BigDecimal

abstract class ValueConverter<E : PrimitiveValue, T> {

    protected var exponent = 0

    protected var size = 0

    protected var rawValue: ByteArray? = null

    protected lateinit var resource: Resource

    abstract fun decode(): E

    protected abstract fun convertValue(): T

    abstract fun encode(value: E): ByteArray

    /**
     * Copies raw bytes, exponent and value size from the resource definition so subclasses read
     * plain fields; a variable size (STRING, BLOB) is kept as 0.
     */
    fun init(resource: Resource) {
        this.resource = resource
        this.rawValue = resource.rawValue
        val resourceDefinition = resource.definition
        this.exponent = resourceDefinition.properties.exponent
        this.size = (resourceDefinition.valueType).size ?: 0
    }

    fun convert(): T {
        if (!resource.isValid) {
            throwEncodingError(resource.encodingError)
        }

        return convertValue()
    }

    /**
     * Decodes through the resource's converter, signed or unsigned as the value type says, then
     * shifts the decimal point; raw 1234 with exponent -2 gives 12.34.
     */
    val decimal: BigDecimal
        get() {
            val valueType = resource.definition.valueType
            return resource.converter.decode().getDecimal(valueType.isSigned).scaleByPowerOfTen(exponent)
        }

    /**
     * Truncates the scaled decimal to an Int and looks it up in the type's enumeration; a missing
     * enumeration or key throws ValueParsingException.
     */
    fun getEnumDictionaryValue(type: ResourceType): String {
        val primitiveValue = decimal.toInt()
        return HridRepo.getEnumerationByResourceType<String>(type)?.let{ it.get(primitiveValue)} ?: throw ValueParsingException("Value $primitiveValue not found in enum $type")
    }

    /**
     * The message falls back from the description's reason, to the error name, to a generic text;
     * every path throws.
     */
    private fun throwEncodingError(error: ResourceEncodingError?) {
        error?.let {
            resource.encodingErrorDescription?.let {
                throw Resource.InvalidValueException(it.encodingExceptionReason)
            } ?: throw Resource.InvalidValueException(error.name)
        } ?: throw Resource.InvalidValueException("Unknown encoding value exception.")
    }
}
