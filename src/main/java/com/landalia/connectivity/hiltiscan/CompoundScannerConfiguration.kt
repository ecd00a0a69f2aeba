/*
 * Holds an optional BLE configuration and an optional NFC configuration for one compound scan,
 * created only through a validating builder. builder() makes a throwaway empty instance just to
 * host the inner builder. Its setters store values, and build() checks them.
 */
package com.landalia.connectivity.hiltiscan

import com.landalia.connectivity.blescan.model.BleDeviceScannerConfigurationContract
import com.landalia.connectivity.nfcscan.model.NfcDeviceScannerConfigurationContract

class CompoundScannerConfiguration<
        out BleDeviceConfig: BleDeviceScannerConfigurationContract<*>,
        out NfcDeviceConfig: NfcDeviceScannerConfigurationContract<*>> private constructor(
    val bleDeviceConfiguration: BleDeviceConfig? = null,
    val nfcDeviceConfiguration: NfcDeviceConfig? = null
) {

    companion object {
        fun <BleDeviceConfig: BleDeviceScannerConfigurationContract<*>,
                NfcDeviceConfig: NfcDeviceScannerConfigurationContract<*>>
                /**
                 * The private constructor is called with both configurations null, only so the
                 * inner builder can be created from it.
                 */
                builder() = CompoundScannerConfiguration<BleDeviceConfig, NfcDeviceConfig>().CompoundScannerConfigurationBuilder<BleDeviceConfig, NfcDeviceConfig>()
    }

    inner class CompoundScannerConfigurationBuilder<
            BleDeviceConfig: BleDeviceScannerConfigurationContract<*>,
            NfcDeviceConfig: NfcDeviceScannerConfigurationContract<*>> {
        private var bleDeviceDefaultConfiguration: BleDeviceConfig? = null
        private var nfcDeviceDefaultConfiguration: NfcDeviceConfig? = null

        fun setBleConfiguration(bleConfiguration: BleDeviceConfig) = apply {
            bleDeviceDefaultConfiguration = bleConfiguration
        }

        fun setNfcConfiguration(nfcConfiguration: NfcDeviceConfig) = apply {
            nfcDeviceDefaultConfiguration = nfcConfiguration
        }

        /**
         * The instance is created first and then validated, so the require checks throw
         * IllegalArgumentException before it is returned. Setting neither configuration fails.
         * Setting a BLE configuration with an empty deviceTypes fails with "Ble device type not
         * specified".
         */
        fun build() = CompoundScannerConfiguration(bleDeviceDefaultConfiguration, nfcDeviceDefaultConfiguration).also {
            require(bleDeviceDefaultConfiguration != null || nfcDeviceDefaultConfiguration != null){ "Scanner configurations not specified" }
            if(bleDeviceDefaultConfiguration != null) require(bleDeviceDefaultConfiguration!!.deviceTypes.isNotEmpty()) { "Ble device type not specified" }
            if(nfcDeviceDefaultConfiguration != null) require(nfcDeviceDefaultConfiguration!!.deviceTypes.isNotEmpty()) { "Nfc device type not specified" }
        }
    }


}
