/*
 * Accepts a number only when it lies within the inclusive range expectedMin to expectedMax.
 */
package com.landalia.connectivity.encoding.parsing.validation

// Validation for number range [expectedMin ...expectedMax]
class LongRangeValidator(private val expectedMin: Long, private val expectedMax: Long) :
    ValidatorContract<Long> {

    fun isValid(value: Number): Boolean {
        // Fractional values are truncated by toLong, so 4.9 is checked as 4.
        return isValid(value.toLong())
    }

    override fun isValid(value: Long): Boolean {
        return (expectedMin <= value) && (expectedMax >= value)
    }

}
