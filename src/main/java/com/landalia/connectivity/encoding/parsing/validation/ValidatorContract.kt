package com.landalia.connectivity.encoding.parsing.validation

/**
 * This is general generic validation contract.
 */
interface ValidatorContract<DataT> {
    /**
     * Returns true when the value passes; implementations do not throw on rejection.
     */
    fun isValid(value: DataT): Boolean
}
