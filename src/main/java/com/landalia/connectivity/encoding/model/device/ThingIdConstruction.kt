/*
 * Maps an integer to a construction constant. 0 gives VFE, 1 gives FFE, and any other value,
 * including 2, gives NOT_DEFINED.
 */
package com.landalia.connectivity.encoding.model.device

enum class ThingIdConstruction(val value: Int) {
    VFE(0),
    FFE(1),
    NOT_DEFINED(2);

    companion object {

        fun fromInt(int: Int) : ThingIdConstruction {
            for (construction in values()) {
                if (construction.value == int) {
                    return construction
                }
            }

            return NOT_DEFINED
        }
    }
}
