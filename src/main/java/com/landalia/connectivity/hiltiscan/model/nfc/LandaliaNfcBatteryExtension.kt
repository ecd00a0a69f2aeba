/*
 * Builds a readable summary of invalid tool data resources, grouped by the tool record they came
 * from, for logging.
 */
package com.landalia.connectivity.hiltiscan.model.nfc

import com.landalia.connectivity.hiltiscan.model.getInvalidResources

// Log the invalid resources or resource representable & error
fun LandaliaNfcBattery.getInvalidToolDataLog(): String {
    val sb = StringBuilder()

    // Records with no invalid entries add nothing, so a battery whose tool data is all valid
    // yields an empty string.
    toolDataResources.forEachIndexed { index, resources ->
        val invalidResourceRepresentbles = getInvalidResources(resources)
        // For example, if only record 1 has a bad entry, the result is "Tool data[1]:[hrid: …,
        // error: …;];".
        if (invalidResourceRepresentbles.isNotEmpty()) { sb.append("Tool data[$index]:[") }
        invalidResourceRepresentbles.forEach { invalidResourceRepresentable ->
            sb.append("hrid: ${invalidResourceRepresentable.definition.hrid}, error: ${invalidResourceRepresentable.encodingError};")
        }
        if (invalidResourceRepresentbles.isNotEmpty()) { sb.append("];") }
    }

    return sb.toString()
}
