/*
 * Binds the generic scan factory contract to BleScanner and BlePeripheral, with the device, mapper
 * and configuration types bounded so they match one another.
 */
package com.landalia.connectivity.blescan.model

import com.landalia.connectivity.blescan.BleScanner
import com.landalia.connectivity.corescan.model.PeripheralDeviceScanFactoryContract

interface BleDeviceScanFactoryContract<
        Device : BleDevice,
        Mapper : BleDeviceScannerMapperContract<DeviceConfig, Device>,
        DeviceConfig : BleDeviceScannerConfigurationContract<Device>
        > :
    PeripheralDeviceScanFactoryContract<BleScanner, BlePeripheral, Device, Mapper>
