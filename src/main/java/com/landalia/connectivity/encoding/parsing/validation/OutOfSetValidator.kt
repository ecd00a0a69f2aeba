package com.landalia.connectivity.encoding.parsing.validation

// Validation for elements out of provided set.
class OutOfSetValidator<DataT : Any>(private val set: Set<DataT>) : ValidatorContract<DataT> {
    override fun isValid(value: DataT): Boolean {
        // Anything not in the set passes, so an empty set accepts every value.
        return !set.contains(value)
    }
}
