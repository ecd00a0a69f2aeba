/*
 * Picks the HiDaMo layout that fits a peripheral by trying the V4 parser first and the V1/V2
 * parser second.
 */
package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.model.BlePeripheral

/**
 * Class for parsing discovered BLE peripheral to LandaliaBleHiDaMoDevice
 */
internal class LandaliaBleHiDaMoParser : LandaliaBleDeviceParserContract<LandaliaBleHiDaMoDevice> {

    /**
     * Each HiDaMo parser owns its own pair of version parsers.
     */
    private val landaliaBleHiDaMoV1V2Parser: LandaliaBleHiDaMoV1V2Parser = LandaliaBleHiDaMoV1V2Parser()
    private val landaliaBleHiDaMoV4Parser: LandaliaBleHiDaMoV4Parser = LandaliaBleHiDaMoV4Parser()

    override fun parse(
        peripheral: BlePeripheral
    ): LandaliaBleHiDaMoDevice? {
        // A non-null V4 result wins. The V1/V2 parser runs only when V4 gives null, and null from
        // both means the peripheral is not treated as a HiDaMo device.
        return landaliaBleHiDaMoV4Parser.parse(peripheral) as LandaliaBleHiDaMoDevice? ?: landaliaBleHiDaMoV1V2Parser.parse(peripheral)
    }

}
