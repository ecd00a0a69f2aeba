/*
 * Fixes the generic PeripheralDeviceScanner to BLE types: BleScanner, BlePeripheral,
 * BleScanStopReason and BleScannerConfiguration. It adds no members of its own. The factory and
 * the default device configuration go straight to the base constructor. The type bounds make the
 * factory, mapper and configuration agree on one device type.
 */
package com.landalia.connectivity.blescan.model

import com.landalia.connectivity.blescan.BleScanner
import com.landalia.connectivity.blescan.BleScannerConfiguration
import com.landalia.connectivity.corescan.PeripheralDeviceScanner

class BleDeviceScanner<
        Factory:BleDeviceScanFactoryContract<Device, Mapper, DeviceConfig>,
        Device:BleDevice,
        Mapper:BleDeviceScannerMapperContract<DeviceConfig, Device>,
        DeviceConfig:BleDeviceScannerConfigurationContract<Device>
        > (factory: Factory, defaultConfiguration:DeviceConfig) :
    PeripheralDeviceScanner<
            Factory,
            BleScanner,
            BlePeripheral,
            BleScanStopReason,
            BleScannerConfiguration,
            Device,
            DeviceConfig,
            Mapper>(factory, defaultConfiguration)
