/*
 * Maps an integer advertisement version to an enum constant, with NOT_DEFINED as the fallback.
 */
package com.landalia.connectivity.encoding.model.device

enum class AdvertisementVersion(val value: Int) {
    V0(0),
    V1(1),
    V2(2),
    V3(3),
    V4(4),
    NOT_DEFINED(256);

    companion object {

        /**
         * Searches the constants in order. For example, 7 returns NOT_DEFINED, and so does 256,
         * since that is NOT_DEFINED's own value.
         */
        fun fromInt(int: Int): AdvertisementVersion {
            for (version in AdvertisementVersion.values()) {
                if (version.value == int) {
                    return version
                }
            }

            return NOT_DEFINED
        }
    }
}
