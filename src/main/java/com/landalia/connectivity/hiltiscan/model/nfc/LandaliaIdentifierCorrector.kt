package com.landalia.connectivity.hiltiscan.model.nfc

import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier

/**
 * An object to correct the [LandaliaIdentifier] by a list fixing incorrect data.
 * Corrects the VFE code from 2183180 to 2183182 for Gen4 tool
 * Corrects the VFE code from 2183183 to 2183185 for Gen8 tool
 */
internal object LandaliaIdentifierCorrector {

    /**
     * The correct value is the wrong one plus two for both tool kinds.
     */
    private const val INCORRECT_B22GEN4_VFE = 2183180
    private const val CORRECT_B22GEN4_VFE = 2183182
    private const val INCORRECT_B22GEN8_VFE = 2183183
    private const val CORRECT_B22GEN8_VFE = 2183185

    /**
     * Corrects the VFE code in the [LandaliaIdentifier] by checking if the serial number is in the range of specific sets.
     * @param identifier The identifier to correct.
     * @return A corrected [LandaliaIdentifier].
     */
    internal fun correctVfeValue(identifier: LandaliaIdentifier): LandaliaIdentifier {
        // Without both a serial number and a VFE there is nothing to match against, so the
        // identifier passes through unchanged.
        if (identifier.serialNumber == null || identifier.vfe == null) {
            return identifier
        }
        // Both the serial range and the exact wrong VFE must match; an in-range tool whose VFE is
        // already different is left alone.
        if (inAffectedB22Gen4Range(identifier.serialNumber) && identifier.vfe == INCORRECT_B22GEN4_VFE) {
            return identifier.copy(vfe = CORRECT_B22GEN4_VFE)
        }
        // Checked only after the Gen4 test, but the two range sets do not overlap, so at most one
        // correction can apply.
        if (inAffectedB22Gen8Range(identifier.serialNumber) && identifier.vfe == INCORRECT_B22GEN8_VFE) {
            return identifier.copy(vfe = CORRECT_B22GEN8_VFE)
        }
        return identifier
    }

    /**
     * Checks if the given serial number is in the range of specific sets.
     * @param serialNumber The serial number to check according a B22 Gen4 tool.
     * @return A Boolean flag indicating if the given serial number is in the affected range.
     */
    private fun inAffectedB22Gen4Range(serialNumber: String): Boolean {
        return try {
            // A serial that is not a plain decimal number, or is above Int.MAX_VALUE, throws here
            // and counts as outside every range.
            val serialNumberValue = serialNumber.toInt()
            (isValueInRange(906440003, 907440019, serialNumberValue) ||
                isValueInRange(907640001, 909140291, serialNumberValue) ||
                isValueInRange(909140545, 909141313, serialNumberValue) ||
                isValueInRange(909240505, 909241299, serialNumberValue) ||
                isValueInRange(909340553, 909341350, serialNumberValue) ||
                isValueInRange(909440533, 909441340, serialNumberValue) ||
                isValueInRange(909540595, 909840195, serialNumberValue) ||
                isValueInRange(910140077, 910541607, serialNumberValue))
        } catch (e: Exception) {
            // Parsing failures mean no correction, never an error for the caller.
            false
        }
    }

    /**
     * Checks if the given serial number is in the range of specific sets.
     * @param serialNumber The serial number to check according a B22 Gen8 tool.
     * @return A Boolean flag indicating if the given serial number is in the affected range.
     */
    private fun inAffectedB22Gen8Range(serialNumber: String): Boolean {
        return try {
            // The Gen8 ranges fill gaps between the Gen4 ranges, e.g. 907440019 ends Gen4 and
            // 907440020 starts Gen8.
            val serialNumberValue = serialNumber.toInt()
            (isValueInRange(907440020, 907440202, serialNumberValue) ||
                isValueInRange(909140292, 909140544, serialNumberValue) ||
                isValueInRange(909240001, 909240504, serialNumberValue) ||
                isValueInRange(909340001, 909340552, serialNumberValue) ||
                isValueInRange(909440001, 909440532, serialNumberValue) ||
                isValueInRange(909540001, 909540363, serialNumberValue) ||
                isValueInRange(909840679, 909840980, serialNumberValue) ||
                isValueInRange(909841011, 910140076, serialNumberValue))
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Evaluates whether the given value is in the range of the given boundaries.
     * @param lowerBoundaryValue Start boundary value.
     * @param upperBoundaryValue End boundary value.
     * @param valueToCompare Value to be compared which is expected in the range of the given boundary values.
     */
    private fun isValueInRange(lowerBoundaryValue: Int, upperBoundaryValue: Int, valueToCompare: Int): Boolean {
        // Both bounds are inclusive, so 906440003 and 907440019 are themselves affected.
        return valueToCompare in lowerBoundaryValue..upperBoundaryValue
    }
}
