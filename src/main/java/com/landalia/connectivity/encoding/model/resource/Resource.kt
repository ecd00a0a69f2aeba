/*
 * Holds one resource's raw bytes alongside its definition and records any encoding error found
 * when the value is set. Bytes come in through the constructors, the rawValue setter (which runs
 * ResourceValidator), or setStringValue, which parses text into a PrimitiveValue and encodes it
 * with the converter that ResourceValueConverterFactory picks for this resource. Both setters
 * clear the previous error first, so error and encodingErrorDescription describe only the latest
 * assignment. Reading the value back also goes through a factory-made converter. Parceling carries
 * only the definition and the bytes, not the error.
 */
package com.landalia.connectivity.encoding.model.resource

import android.os.Parcel
import android.os.Parcelable
import com.landalia.connectivity.encoding.model.resource.Values.AbstractPrimitiveValueConverter
import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition
import com.landalia.connectivity.encoding.model.resource.definition.ValueType
import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.encoding.util.bytes.TextConverter
import java.math.BigDecimal

class Resource : ResourceRepresentable<ResourceDefinition, ResourceEncodingError>, Parcelable {
    /**
     * Defaults to validating the value.
     */
    constructor(resourceDefinition: ResourceDefinition, rawValue: ByteArray) : this(resourceDefinition, rawValue, true)

    @Deprecated("")
    constructor(resourceDefinition: ResourceDefinition, rawValue: ByteArray, performValueCheck: Boolean) : super(resourceDefinition) {
        // True sends the bytes through the rawValue setter so validation runs; false stores them
        // as-is and leaves the resource valid.
        if (performValueCheck) {
            this.rawValue = rawValue
        } else {
            _rawValue = rawValue
        }
    }

    /**
     * Stores the bytes unchecked and records the given error; encodingErrorDescription stays null.
     */
    constructor(resourceDefinition: ResourceDefinition, rawValue: ByteArray, error: ResourceEncodingError) : super(resourceDefinition) {
        _rawValue = rawValue
        this.error = error
    }

    /**
     * Reads in the same order writeToParcel writes: definition, then bytes; the !! throws if the
     * definition comes back null.
     */
    private constructor(parcel: Parcel) : super(parcel.readParcelable<ResourceDefinition>(ResourceDefinition::class.java.classLoader)!!) {
        _rawValue = parcel.createByteArray()
    }

    // Written directly where the value must be stored without validation
    private var _rawValue: ByteArray? = null

    var rawValue: ByteArray?
        get() = _rawValue
        set(value) {
            // Reset first so an error from an earlier value cannot outlive it; the new bytes are
            // stored even when the validator rejects them.
            resetEncodingError()
            _rawValue = value
            val resourceValidator = ResourceValidator.validate(this, value)
            if (resourceValidator != null) {
                setEncodingError(resourceValidator.error, resourceValidator.errorDescription)
            }
        }

    /**
     * STRING types wrap the text directly and every other type is parsed as a number; the result
     * is written to _rawValue, bypassing the byte check in the rawValue setter.
     */
    fun setStringValue(text: String) {
        resetEncodingError()
        val primitiveValue: PrimitiveValue? = if (definition.valueType === ValueType.STRING) {
            PrimitiveValue(text)
        } else {
            parseNumericValue(text)
        }
        // A null result (unparsable text) leaves the old bytes in place, with the parse error set.
        if (primitiveValue != null) {
            _rawValue = converter.encode(primitiveValue)
        }
    }

    /**
     * For example, "12.5" becomes BigDecimal 12.5; BLOB skips the range check, while other types
     * are range-checked.
     */
    private fun parseNumericValue(value: String): PrimitiveValue? {
        var primitiveValue: PrimitiveValue? = null
        try {
            val valueType = definition.valueType
            val decimalValue = BigDecimal(value)
            if (valueType === ValueType.BLOB) {
                primitiveValue = PrimitiveValue(decimalValue)
            } else {
                val resourceValidator = ResourceValidator.validate(this, decimalValue, false)
                if (resourceValidator != null) {
                    setEncodingError(resourceValidator.error, resourceValidator.errorDescription)
                }
                // isValid here reflects only this range check, because setStringValue reset the
                // error beforehand; in range, the value is sized to valueType.size, otherwise it
                // stays unsized.
                primitiveValue = if (isValid) {
                    PrimitiveValue(decimalValue, valueType.size)
                } else {
                    PrimitiveValue(decimalValue)
                }
            }
        } catch (e: NumberFormatException) {
            // BigDecimal throws on text such as "abc" or ""; this is reported as a resource range
            // error and null is returned.
            val exceptionReason = "Wrong number format. HRID: " + definition.hrid + "   value: " + value
            setEncodingError(ResourceEncodingError.OUT_OF_RESOURCE_VALUE_RANGE, ResourceEncodingErrorDescription(value, exceptionReason))
        }

        return primitiveValue
    }

    private fun setEncodingError(encodingError: ResourceEncodingError, encodingErrorDescription: ResourceEncodingErrorDescription) {
        error = encodingError
        this.encodingErrorDescription = encodingErrorDescription
    }

    internal var encodingErrorDescription: ResourceEncodingErrorDescription? = null
        private set

    /**
     * A new converter is built on every access; throws when the factory has none for this resource
     * type.
     */
    val converter: AbstractPrimitiveValueConverter<*>
        get() = ResourceValueConverterFactory
                .createValueConverterByResourceType(this)
                ?: throw IllegalArgumentException("Value converter for resource type " + definition.type + " is not supported")

    @Deprecated("", ReplaceWith("getValueConverter(targetType)"))
    fun <T : AbstractPrimitiveValueConverter<*>> getValue(targetType: Class<T>): T {
        return getValueConverter(targetType)
    }

    override val isValid: Boolean
        get() = encodingError == null

    override fun toString(): String {
        return definition.toString() + "\nvalue: " + valueToString() + " (" + TextConverter.toHexDigits(rawValue) + ")"
    }

    fun valueToString(): String {
        val valueType = definition.valueType
        // Branch order matters: a missing value or type wins, then enumerations, then numeric
        // types, and only then NONE, BLOB and STRING.
        return if (rawValue == null || valueType == null) {
            "Empty"
        } else if (definition.resourceType.isEnumerationType) {
            converter.getEnumDictionaryValue(
                    definition.resourceType)
        } else if (valueType.isNumeric) {
            converter.decimal
                    .toPlainString()
        } else {
            when (valueType) {
                ValueType.NONE, ValueType.BLOB -> blobToString(rawValue)
                ValueType.STRING -> converter.decode().utf8String
                else -> throw IllegalArgumentException("Value type is not a string")
            }
        }
    }

    /**
     * Example: bytes [1, 2] build "1, 2, "; deleteCharAt removes the final comma, giving "1, 2 ",
     * and trim leaves "1, 2".
     */
    private fun blobToString(blob: ByteArray?): String {
        if (blob == null || blob.isEmpty()) {
            return ""
        }
        val sb = StringBuilder()
        for (byte in blob) {
            sb.append(NumericConverter.toInt(byte)).append(", ")
        }
        sb.deleteCharAt(sb.length - 2)
        return sb.toString().trim { it <= ' ' }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : AbstractPrimitiveValueConverter<*>> getValueConverter(targetType: Class<T>): T {
        val valueConverter = ResourceValueConverterFactory
                .createValueConverter(this, targetType)
        return if (valueConverter == null) {
            throw IllegalArgumentException("Value converter for resource type " + definition.type + " is not supported")
        } else {
            // T is erased, so this cast is unchecked; a converter of the wrong type fails with
            // ClassCastException at the caller's use, not here.
            valueConverter as T
        }
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // Order must match the parcel constructor; the encoding error is not written.
        parcel.writeParcelable(definition, i)
        parcel.writeByteArray(rawValue)
    }

    private fun resetEncodingError() {
        this.encodingErrorDescription = null
        this.error = null
    }

    override fun describeContents(): Int {
        return 0
    }

    class InvalidValueException(message: String) : IllegalArgumentException(message)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Resource> = object : Parcelable.Creator<Resource> {
            override fun createFromParcel(`in`: Parcel) = Resource(`in`)
            override fun newArray(size: Int): Array<Resource?> = arrayOfNulls(size)
        }
    }
}
