/*
 * Uses the converter's own toString() result as its String value.
 */
package com.landalia.connectivity.encoding.model.resource

open class StringValueConverter : Values.AbstractPrimitiveValueConverter<String>() {
    override fun convertValue(): String = toString()
}
