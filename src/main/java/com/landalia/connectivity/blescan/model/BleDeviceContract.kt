/*
 * Binds the generic device contract to BlePeripheral as its peripheral type.
 */
package com.landalia.connectivity.blescan.model

import com.landalia.connectivity.corescan.model.DeviceContract

interface BleDeviceContract : DeviceContract<BlePeripheral>
