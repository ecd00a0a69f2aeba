package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.BleScannerConfiguration
import com.landalia.connectivity.blescan.model.BleDeviceScannerMapperContract
import com.landalia.connectivity.blescan.model.BleScanFilter

/**
 * Turns the Landalia configuration into a generic BleScannerConfiguration with fixed manufacturer
 * filters; deviceTypes is not mapped.
 */
internal class LandaliaBleScannerConfigurationMapper : BleDeviceScannerMapperContract<LandaliaBleScannerConfiguration, LandaliaBleDevice> {

    private companion object {

        /**
         * The Landalia manufacturer ID for BlueTooth
         */
        @Deprecated("")
        private const val COMPANY_ID_LANDALIA: Int = 0x030C

        /**
         * The expected size of the manufacturer specific data for BXs, considering the company ID part
         */
        @Deprecated("")
        private const val LANDALIA_SPECIFIC_DATA_SIZE: Int = 20

        /**
         * The expected size of the manufacturer specific data for Sensor Tags, considering the company ID part
         */
        @Deprecated("")
        private const val LANDALIA_SENSOR_TAG_DATA_SIZE: Int = 19

        /**
         * The expected size of the manufacturer specific data for Load Rings (DX), considering the company ID part
         */
        @Deprecated("")
        private const val LANDALIA_DX_DATA_SIZE: Int = 36
    }

    /**
     * New filter objects are built on every call; the three filters differ only in the data size.
     */
    override fun map(configuration: LandaliaBleScannerConfiguration): BleScannerConfiguration {
        // Each filter pairs the manufacturer ID with an all-zero payload whose size is the
        // expected length of one device family.
        val LANDALIA_SCAN_FILTER: BleScanFilter = BleScanFilter.builder()
            .setManufacturerId(LandaliaBleScannerConfigurationMapper.COMPANY_ID_LANDALIA)
            .setManufacturerSpecificData(LandaliaBleScannerConfigurationMapper.COMPANY_ID_LANDALIA, ByteArray(LandaliaBleScannerConfigurationMapper.LANDALIA_SPECIFIC_DATA_SIZE))
            .build()

        val LANDALIA_SCAN_SENSOR_TAG_FILTER: BleScanFilter = BleScanFilter.builder()
            .setManufacturerId(LandaliaBleScannerConfigurationMapper.COMPANY_ID_LANDALIA)
            .setManufacturerSpecificData(LandaliaBleScannerConfigurationMapper.COMPANY_ID_LANDALIA, ByteArray(LandaliaBleScannerConfigurationMapper.LANDALIA_SENSOR_TAG_DATA_SIZE))
            .build()

        val LANDALIA_SCAN_DX_FILTER: BleScanFilter = BleScanFilter.builder()
            .setManufacturerId(LandaliaBleScannerConfigurationMapper.COMPANY_ID_LANDALIA)
            .setManufacturerSpecificData(LandaliaBleScannerConfigurationMapper.COMPANY_ID_LANDALIA, ByteArray(LandaliaBleScannerConfigurationMapper.LANDALIA_DX_DATA_SIZE))
            .build()

        return BleScannerConfiguration.builder()
            .setDuration(configuration.durationInSeconds)
            .setScanResultMode(configuration.scanResultMode)
            .setAllowDuplicates(configuration.allowDuplicates)
            .setMinRssi(configuration.minRssi)
            .setBleScanFilters(arrayListOf(LANDALIA_SCAN_FILTER, LANDALIA_SCAN_SENSOR_TAG_FILTER, LANDALIA_SCAN_DX_FILTER))
            .build()
    }
}
