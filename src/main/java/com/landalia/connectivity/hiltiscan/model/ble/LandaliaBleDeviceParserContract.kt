package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.model.BleDeviceParserContract

/**
 * Narrows the generic BLE parser contract to Landalia device types.
 */
interface LandaliaBleDeviceParserContract<DeviceT: LandaliaBleDevice> : BleDeviceParserContract<DeviceT>
