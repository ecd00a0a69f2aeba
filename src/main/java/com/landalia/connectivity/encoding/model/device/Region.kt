/*
 * Maps an integer region code to an enum constant and gives a two-letter prefix for each known
 * region.
 */
package com.landalia.connectivity.encoding.model.device

enum class Region(val value: Int) {
    ORIGINAL(0),
    EUROPE(1),
    WESTERN_HEMISPHERE(2),
    ASIA_PACIFIC(3),
    NOT_DEFINED(256);

    /**
     * ORIGINAL and NOT_DEFINED both yield an empty prefix.
     */
    fun asPrefix() = when (this) {
        EUROPE -> "EU"
        WESTERN_HEMISPHERE -> "WH"
        ASIA_PACIFIC -> "AP"
        else -> ""
    }

    companion object {

        fun fromInt(int: Int): Region? {
            for (region in values()) {
                if (region.value == int) {
                    return region
                }
            }

            // An unmatched code below 16, such as 9 or any negative value, returns NOT_DEFINED
            // instead of null.
            if (int < 16) {
                return NOT_DEFINED
            }

            // Unknown values of 16 and above have no region
            return null
        }
    }
}
