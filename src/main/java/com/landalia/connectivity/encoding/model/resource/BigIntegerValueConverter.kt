/*
 * Truncates the base converter's decimal to a BigInteger and drops any fraction, so 2.9 becomes 2.
 */
package com.landalia.connectivity.encoding.model.resource

import java.math.BigInteger

open class BigIntegerValueConverter : Values.AbstractPrimitiveValueConverter<BigInteger>() {
    override fun convertValue(): BigInteger {
        return decimal.toBigInteger()
    }
}
