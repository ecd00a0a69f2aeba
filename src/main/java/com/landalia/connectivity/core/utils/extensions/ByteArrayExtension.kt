/*
 * Formats bytes as bracketed, comma-separated two-digit uppercase hex, for example [0A, FF]; an
 * empty array gives [].
 */
package com.landalia.connectivity.core.utils.extensions

fun ByteArray.toHexString(): String = buildString {
    append("[")

    this@toHexString.forEachIndexed { index, byte ->
        append(String.format("%02X", byte))
        if (index != this@toHexString.size - 1) {
            append(", ")
        }
    }
    append(']')
}
