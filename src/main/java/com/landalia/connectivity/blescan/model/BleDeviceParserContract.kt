/*
 * Binds the generic device parser contract with BlePeripheral and DeviceT as its type arguments.
 */
package com.landalia.connectivity.blescan.model

import com.landalia.connectivity.corescan.model.DeviceParserContract

interface BleDeviceParserContract<DeviceT : BleDeviceContract> :
    DeviceParserContract<BlePeripheral, DeviceT>
