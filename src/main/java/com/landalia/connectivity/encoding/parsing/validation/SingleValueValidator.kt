package com.landalia.connectivity.encoding.parsing.validation

// Validation for a single expected value.
class SingleValueValidator<DataT : Any>(private val expectedValue: DataT) : ValidatorContract<DataT> {

    override fun isValid(value: DataT): Boolean {
        // Compared with structural equality, so equal instances that are distinct objects still
        // pass.
        return value == expectedValue
    }
}
