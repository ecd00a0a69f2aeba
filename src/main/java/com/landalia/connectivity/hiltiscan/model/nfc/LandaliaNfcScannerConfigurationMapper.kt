/*
 * Converts a Landalia scanner configuration into the generic NfcScannerConfiguration used by
 * NfcScanner.
 */
package com.landalia.connectivity.hiltiscan.model.nfc

import com.landalia.connectivity.nfcscan.NfcScannerConfiguration
import com.landalia.connectivity.nfcscan.model.NfcDeviceScannerMapperContract

/**
 * Maps [LandaliaNfcScannerConfiguration] to [NfcScannerConfiguration]
 */
class LandaliaNfcScannerConfigurationMapper : NfcDeviceScannerMapperContract<
        LandaliaNfcScannerConfiguration, LandaliaNfcDevice
> {
    // Only durationInSeconds is carried over. deviceTypes is not passed to the generic builder.
    override fun map(configuration: LandaliaNfcScannerConfiguration): NfcScannerConfiguration {
        return NfcScannerConfiguration.builder().setDuration(configuration.durationInSeconds).build()
    }
}
