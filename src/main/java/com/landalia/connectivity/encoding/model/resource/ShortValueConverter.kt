/*
 * Exposes a resource's decimal value as a Short by narrowing the BigDecimal.
 */
package com.landalia.connectivity.encoding.model.resource

open class ShortValueConverter : Values.AbstractPrimitiveValueConverter<Short>() {
    override fun convertValue(): Short = decimal.toShort()
}
