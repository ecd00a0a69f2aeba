package com.landalia.connectivity.nfcscan.model

import com.landalia.connectivity.corescan.model.PeripheralDeviceScannerConfigurationContract

/**
 * This is the configuration contract to start device scanner.
 *
 * @param Device Peripheral device of type [NfcDevice]
 */
interface NfcDeviceScannerConfigurationContract<Device : NfcDevice> :
    PeripheralDeviceScannerConfigurationContract<Device>
