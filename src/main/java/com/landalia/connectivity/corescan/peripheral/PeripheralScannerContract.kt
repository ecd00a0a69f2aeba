/*
 * Narrows the generic scanner so that it reports peripherals and accepts only peripheral scanner
 * configurations, while the stop reason type stays open.
 */
package com.landalia.connectivity.corescan.peripheral

import com.landalia.connectivity.corescan.ScanStopReasonContract
import com.landalia.connectivity.corescan.ScannerContract

interface PeripheralScannerContract<
        PeripheralT : PeripheralContract<*, *>,
        StopReasonT : ScanStopReasonContract,
        ConfigurationT : PeripheralScannerConfigurationContract> : ScannerContract<PeripheralT, StopReasonT, ConfigurationT>
