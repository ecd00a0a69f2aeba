package com.landalia.connectivity.hiltiscan.model.ble

/**
 * Demo mode is set internal
 *  - DEACTIVATED = 0,
 *  - ACTIVATED = 1,
 *  - CHECK = 2
 */
enum class DemoMode {
    /**
     * The byte form is the ordinal, so reordering or inserting values changes the bytes sent and
     * read; keep DEACTIVATED 0, ACTIVATED 1, CHECK 2.
     */
    DEACTIVATED,
    ACTIVATED,
    CHECK;

    /**
     * Transforms ordinal value of enum as a Byte value
     */
    fun toByte(): Byte {
        return this.ordinal.toByte()
    }

    companion object {
        /**
         * Transforms array of enum values to a DemoMode
         *
         * @param demoModeByte byte value from enum ordinal array
         * @return enum value of DemoMode
         */
        fun fromByte(demoModeByte: Byte): DemoMode {
            // A byte outside 0..2, including a negative one, throws ArrayIndexOutOfBoundsException
            // instead of returning a default.
            return values()[demoModeByte.toInt()]
        }
    }
}
