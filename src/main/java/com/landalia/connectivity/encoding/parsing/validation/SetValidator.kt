package com.landalia.connectivity.encoding.parsing.validation

// Validation for elements which are presented in provided set.
class SetValidator<DataT : Any>(private val set: Set<DataT>) : ValidatorContract<DataT> {
    override fun isValid(value: DataT): Boolean {
        // Membership uses the set's equals and hashCode, so an empty set rejects everything.
        return set.contains(value)
    }
}
