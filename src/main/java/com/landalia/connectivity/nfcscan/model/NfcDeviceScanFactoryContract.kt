package com.landalia.connectivity.nfcscan.model

import androidx.appcompat.app.AppCompatActivity
import com.landalia.connectivity.corescan.model.PeripheralDeviceScanFactoryContract
import com.landalia.connectivity.nfcscan.NfcScanner

/**
 * Factory contract to create scanners for NFC devices.
 *
 * @param Device model object
 * @param Mapper mapper to interpret raw data
 * @param DeviceConfig configuration of scanner to start with.
 */
interface NfcDeviceScanFactoryContract<Device : NfcDevice, Mapper : NfcDeviceScannerMapperContract<DeviceConfig, Device>, DeviceConfig : NfcDeviceScannerConfigurationContract<Device>> :
    PeripheralDeviceScanFactoryContract<NfcScanner, NfcPeripheral, Device, Mapper> {
    /**
     * The activity that NFC dispatch is tied to. It is mutable, so it can be swapped when the
     * activity changes.
     */
    var dispatchActivity: AppCompatActivity?
}
