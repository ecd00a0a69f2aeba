/*
 * Narrows the base decimal to Float, which loses precision beyond about seven significant digits.
 */
package com.landalia.connectivity.encoding.model.resource

open class FloatValueConverter : Values.AbstractPrimitiveValueConverter<Float>() {
    override fun convertValue(): Float {
        return decimal.toFloat()
    }
}
