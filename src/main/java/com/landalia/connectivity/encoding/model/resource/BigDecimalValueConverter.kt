/*
 * Returns the base converter's decimal value unchanged as a BigDecimal, with no rounding or
 * narrowing.
 */
package com.landalia.connectivity.encoding.model.resource

import java.math.BigDecimal

open class BigDecimalValueConverter : Values.AbstractPrimitiveValueConverter<BigDecimal>() {
    override fun convertValue(): BigDecimal {
        return decimal
    }
}
