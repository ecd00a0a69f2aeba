/*
 * Returns the raw bytes as they are stored, and throws NullPointerException if no raw value is
 * set.
 */
package com.landalia.connectivity.encoding.model.resource

open class ByteArrayValueConverter : Values.AbstractPrimitiveValueConverter<ByteArray>(){
    override fun convertValue(): ByteArray {
        return rawValue!!
    }

}
