/*
 * Lists the tool kinds, each tied to an integer code from 0 to 4.
 */
package com.landalia.connectivity.hiltiscan.model

enum class LandaliaToolType(val value: Int) {
    HIDAMO(0),
    BX(1),
    DX(2),
    LANDALIA_TAG(3),
    LANDALIA_SENSOR_TAG(4)
}
