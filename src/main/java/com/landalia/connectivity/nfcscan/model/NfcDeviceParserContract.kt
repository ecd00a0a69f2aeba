package com.landalia.connectivity.nfcscan.model

import com.landalia.connectivity.corescan.model.DeviceParserContract

/**
 * Base interface for parsing model objects from raw data from peripherals.
 */
interface NfcDeviceParserContract<DeviceT : NfcDeviceContract> : DeviceParserContract<NfcPeripheral, DeviceT>
