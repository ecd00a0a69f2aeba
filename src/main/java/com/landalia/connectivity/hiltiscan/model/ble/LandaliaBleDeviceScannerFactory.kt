/*
 * Gives the scan framework a parser chosen by device class, a BleScanner bound to the held
 * Context, and a configuration mapper, each built new on every call.
 */
package com.landalia.connectivity.hiltiscan.model.ble

import android.content.Context

import com.landalia.connectivity.blescan.BleScanner
import com.landalia.connectivity.blescan.model.BleDeviceScanFactoryContract

internal class LandaliaBleDeviceScannerFactory(private val context: Context) : BleDeviceScanFactoryContract<LandaliaBleDevice, LandaliaBleScannerConfigurationMapper, LandaliaBleScannerConfiguration> {
    override fun createParser(type: Class<out LandaliaBleDevice>): LandaliaBleDeviceParserContract<out LandaliaBleDevice>? {
        // Matching uses exact Class equality, so a subclass of a listed type gets null, the same
        // as an unlisted type.
        return when (type) {
            LandaliaBleHiDaMoDevice::class.java -> LandaliaBleHiDaMoParser()
            LandaliaBleSensorTag::class.java -> LandaliaBleSensorTagParser()
            LandaliaBleDxDevice::class.java -> LandaliaBleDxDeviceParser()
            LandaliaBleBxDevice::class.java -> LandaliaBleBxDeviceParser()
            LandaliaBleTag::class.java -> LandaliaBleTagParser()
            else -> null
        }
    }

    override fun createScanner(): BleScanner {
        return BleScanner(context)
    }

    override fun createMapper(): LandaliaBleScannerConfigurationMapper {
        return LandaliaBleScannerConfigurationMapper()
    }
}
