/*
 * Supplies the NFC scanning layer with Landalia parsers, an NfcScanner and a configuration mapper.
 * The dispatch activity must be set before createScanner is called or dispatchActivity is read. If
 * it is null, the getter throws IllegalStateException and createScanner throws
 * IllegalAccessException.
 */
package com.landalia.connectivity.hiltiscan.model.nfc

import androidx.appcompat.app.AppCompatActivity
import com.landalia.connectivity.nfcscan.NfcScanner
import com.landalia.connectivity.nfcscan.model.NfcDeviceScanFactoryContract

/**
 * The Landalia scanner factory contract implementation.
 */
internal class LandaliaNfcDeviceScannerFactory : NfcDeviceScanFactoryContract<
        LandaliaNfcDevice,
        LandaliaNfcScannerConfigurationMapper,
        LandaliaNfcScannerConfiguration> {

    override var dispatchActivity: AppCompatActivity?
        get() = activity ?: throw IllegalStateException("Dispatch activity is null!")
        set(value) {
            activity = value
        }

    private var activity: AppCompatActivity? = null

    /**
     * Compares exact Class objects, so only the three listed device classes get a parser. Any
     * other type, including a subclass of one of them, yields null.
     */
    override fun createParser(type: Class<out LandaliaNfcDevice>): LandaliaNfcDeviceParserContract<out LandaliaNfcDevice>? {
        return when (type) {
            LandaliaNfcTag::class.java -> LandaliaNfcTagParser()
            LandaliaNfcBattery::class.java -> LandaliaNfcBatteryParser()
            LandaliaNfcToolLabel::class.java -> LandaliaNfcToolLabelParser()
            else -> {
                return null
            }
        }
    }

    override fun createScanner(): NfcScanner {
        return NfcScanner(activity ?: throw IllegalAccessException("Dispatch activity is not set!"))
    }

    override fun createMapper(): LandaliaNfcScannerConfigurationMapper = LandaliaNfcScannerConfigurationMapper()

}
