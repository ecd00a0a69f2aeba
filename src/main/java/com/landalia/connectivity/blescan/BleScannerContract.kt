/*
 * Specializes the generic peripheral scanner contract for BLE peripherals, BLE stop reasons and
 * BleScannerConfiguration.
 */
package com.landalia.connectivity.blescan

import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.blescan.model.BleScanStopReason
import com.landalia.connectivity.corescan.peripheral.PeripheralScannerContract

interface BleScannerContract: PeripheralScannerContract<BlePeripheral, BleScanStopReason, BleScannerConfiguration>
