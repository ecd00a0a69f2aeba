/*
 * Accepts only serial numbers inside a fixed inclusive range, so 309999999 passes and 310000000
 * fails.
 */
package com.landalia.connectivity.tagscanapp.domain

object SerialNumberValidator {
    fun isValid(serialNumber: Int): Boolean {
        return serialNumber in 305000000..309999999
    }
}
