/*
 * Converts the base decimal to Double, which can lose precision for decimals with many digits.
 */
package com.landalia.connectivity.encoding.model.resource

open class DoubleValueConverter : Values.AbstractPrimitiveValueConverter<Double>() {
    override fun convertValue(): Double {
        return decimal.toDouble()
    }
}
