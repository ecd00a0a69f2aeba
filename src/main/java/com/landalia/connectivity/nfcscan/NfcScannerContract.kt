/*
 * Scanner interface that binds the generic peripheral scanner contract to NFC peripherals, NFC
 * stop reasons and NfcScannerConfiguration, adding no members.
 */
package com.landalia.connectivity.nfcscan

import com.landalia.connectivity.corescan.peripheral.PeripheralScannerContract
import com.landalia.connectivity.nfcscan.model.NfcPeripheral
import com.landalia.connectivity.nfcscan.model.NfcScanStopReason

public interface NfcScannerContract :
    PeripheralScannerContract<NfcPeripheral, NfcScanStopReason, NfcScannerConfiguration>
