/*
 * Converts the base decimal to Int; toInt drops any fraction and keeps only the low 32 bits.
 */
package com.landalia.connectivity.encoding.model.resource

open class IntValueConverter : Values.AbstractPrimitiveValueConverter<Int>(){
    override fun convertValue(): Int {
        return decimal.toInt()
    }
}
