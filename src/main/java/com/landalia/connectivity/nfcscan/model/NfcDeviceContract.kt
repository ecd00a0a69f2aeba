package com.landalia.connectivity.nfcscan.model

import com.landalia.connectivity.corescan.model.DeviceContract

/**
 * Base contract for any NFC device.
 */
interface NfcDeviceContract : DeviceContract<NfcPeripheral>
