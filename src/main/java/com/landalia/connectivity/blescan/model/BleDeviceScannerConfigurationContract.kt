/*
 * Narrows the peripheral scanner configuration contract to devices derived from BleDevice.
 */
package com.landalia.connectivity.blescan.model

import com.landalia.connectivity.corescan.model.PeripheralDeviceScannerConfigurationContract

interface BleDeviceScannerConfigurationContract<Device:BleDevice> : PeripheralDeviceScannerConfigurationContract<Device>
