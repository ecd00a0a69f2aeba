/*
 * Returns the boolean field of the value produced by the base converter's decode.
 */
package com.landalia.connectivity.encoding.model.resource

open class BooleanValueConverter : Values.AbstractPrimitiveValueConverter<Boolean>() {
    override fun convertValue(): Boolean {
        return decode().boolean
    }
}
