package com.landalia.connectivity.nfcscan.model

/**
 * Base class for NFC device. Creation of device through this class constructor is != than discovery of a device.
 */
abstract class NfcDevice(override val peripheral: NfcPeripheral) : NfcDeviceContract
