/*
 * Converts the base decimal to Long, dropping any fraction and any bits beyond the low 64.
 */
package com.landalia.connectivity.encoding.model.resource

open class LongValueConverter : Values.AbstractPrimitiveValueConverter<Long>() {
    override fun convertValue(): Long {
        return decimal.toLong()
    }

}
