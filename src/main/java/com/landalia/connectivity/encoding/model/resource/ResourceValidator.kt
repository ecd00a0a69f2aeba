/*
 * Checks a resource's decimal value against its definition and returns the first failure as a
 * ResourceErrorInfo, or null when the value passes. Enumeration types are looked up in an
 * enumeration table from HridRepo. Other numeric types are checked against the definition's
 * min/max first, then against the range of the primitive value type. The byte-array entry point
 * adds a length check for fixed-size value types and then validates the converter's decimal, so
 * the converter must already hold the decoded value.
 */
package com.landalia.connectivity.encoding.model.resource

import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition
import com.landalia.connectivity.encoding.parsing.storage.HridRepo

import java.math.BigDecimal

object ResourceValidator {

    /**
     * Enumeration types take precedence over the numeric branch, and a type that is neither
     * enumeration nor numeric always passes. For enumerations the value must be an exact int,
     * because intValueExact throws ArithmeticException on a fraction or on a value outside the int
     * range.
     */
    internal fun validate(resource: Resource, value: BigDecimal, isExponentApplicable: Boolean = true): ResourceErrorInfo? {
        val resourceDefinition = resource.definition
        if (resourceDefinition.resourceType.isEnumerationType) {
            val errorInfo = checkIfNotInEnumRange(resourceDefinition, value.intValueExact())
            if (errorInfo != null) {
                return errorInfo
            }
        } else if (resourceDefinition.valueType.isNumeric()) {
            // The definition range is checked before the primitive range, so a value that fails
            // both is reported as OUT_OF_RESOURCE_VALUE_RANGE.
            val errorInfo = checkIfInResourceRange(resourceDefinition, value, isExponentApplicable)
            if (errorInfo != null) {
                return errorInfo
            }
            val valueTypeErrorInfo =
                checkIfNotInValueTypeRange(resourceDefinition, value, isExponentApplicable)
            if (valueTypeErrorInfo != null) {
                return valueTypeErrorInfo
            }
        }
        return null
    }

    /**
     * Only the length of rawValue is examined here; the value actually validated is
     * resource.converter.decimal, with the exponent applied.
     */
    internal fun validate(resource: Resource, rawValue: ByteArray?): ResourceErrorInfo? {
        val resourceDefinition = resource.definition
        val valueType = resourceDefinition.valueType
        if (valueType.isSizeFixed()) {
            val valueTypeSize = valueType.size
            // A null rawValue, a fixed-size type that reports no size, or any length mismatch all
            // yield INCORRECT_RESOURCE_VALUE_BYTE_SIZE.
            if (rawValue != null && valueTypeSize != null && rawValue.size == valueTypeSize) {
                return validate(resource, resource.converter.decimal)
            } else {
                return ResourceErrorInfo(
                    ResourceEncodingErrorDescription("0", "Resource raw value size must be $valueTypeSize"),
                    ResourceEncodingError.INCORRECT_RESOURCE_VALUE_BYTE_SIZE
                )
            }
        }
        return validate(resource, resource.converter.decimal)
    }

    /**
     * The bounds are stored unscaled and are multiplied by 10^exponent, so with exponent 2 and max
     * 100 the check accepts values up to 10000.
     */
    private fun isInResourceRange(
        definition: ResourceDefinition,
        value: BigDecimal,
        isExponentApplicable: Boolean
    ): Boolean {
        val properties = definition.properties
        try {
            val exponent = if (isExponentApplicable) properties.exponent else null
            val min = properties.min.toBigDecimal().applyExponent(exponent)
            val max = properties.max.toBigDecimal().applyExponent(exponent)
            return value >= min && value <= max
        } catch (ex: NumberFormatException) {
            return true
        }
    }

    private fun checkIfInResourceRange(
        definition: ResourceDefinition,
        decimalValue: BigDecimal,
        isExponentApplicable: Boolean
    ): ResourceErrorInfo? {
        if (isInResourceRange(definition, decimalValue, isExponentApplicable)) {
            return null
        }
        // The reported value is scaled back by the negated exponent, so 20000 with exponent 2 is
        // reported as 200.
        val exp = if (isExponentApplicable) definition.properties.exponent * -1 else null
        val errorValue = decimalValue.applyExponent(exp).toPlainString()
        return ResourceErrorInfo(
            ResourceEncodingErrorDescription(
                errorValue,
                "Value is out of Resource value range. HRID: ${definition.hrid}   value: $errorValue"
            ),
            ResourceEncodingError.OUT_OF_RESOURCE_VALUE_RANGE
        )
    }

    private fun checkIfNotInValueTypeRange(
        definition: ResourceDefinition,
        decimalValue: BigDecimal,
        isExponentApplicable: Boolean
    ): ResourceErrorInfo? {
        val valueType = definition.valueType
        // Unlike the resource range, the primitive range is checked on the value scaled down by
        // 10^exponent, while the error text shows the unscaled value.
        val exp = if (isExponentApplicable) definition.properties.exponent * -1 else null
        if (valueType.isInRange(decimalValue.applyExponent(exp))) {
            return null
        }
        val errorValue = decimalValue.toPlainString()
        return ResourceErrorInfo(
            ResourceEncodingErrorDescription(
                errorValue,
                "Value is out of Primitive value range. HRID: ${definition.hrid} value: $errorValue"
            ),
            ResourceEncodingError.OUT_OF_PRIMITIVE_VALUE_RANGE
        )
    }

    private fun checkIfNotInEnumRange(definition: ResourceDefinition, enumValue: Int): ResourceErrorInfo? {
        if (!definition.resourceType.isEnumerationType) {
            return null
        }
        // A missing enumeration table for the type counts as out of range, and so does a value
        // with no entry in the table.
        val rangeSparseArray = HridRepo.getEnumerationByResourceType(definition.resourceType)
        if (rangeSparseArray?.get(enumValue) != null) {
            return null
        }
        val errorValue = enumValue.toString()
        return ResourceErrorInfo(
            ResourceEncodingErrorDescription(
                errorValue,
                "Value is out of Enumeration value range. HRID: ${definition.hrid} value: $errorValue"
            ),
            ResourceEncodingError.OUT_OF_ENUMERATION_VALUE_RANGE
        )
    }
}

// Scales by 10^exp; a null exponent leaves the value unchanged.
private fun BigDecimal.applyExponent(exp: Int?): BigDecimal =
    exp?.let { scaleByPowerOfTen(it) } ?: this
