/*
 * Helpers shared across resource models: a list-wide validity check and a multi-line text summary.
 */
@file:JvmName("ResourceRepresentableKt")

package com.landalia.connectivity.encoding.model.resource

/**
 * Stops at the first invalid item; an empty list counts as valid.
 */
fun isNestedResourceRepresentableValid(list: List<ResourceRepresentable<*, *>>): Boolean {
    for (valueRepresentable in list) {
        if (!valueRepresentable.isValid) {
            return false
        }
    }
    return true
}

fun ResourceRepresentable<*, *>.asString(): String =
        "\nhrid: ${definition.hrid}" +
                "\nname: ${definition.name}" +
                "\nis valid: $isValid" +
                "\nerror: $encodingError"
