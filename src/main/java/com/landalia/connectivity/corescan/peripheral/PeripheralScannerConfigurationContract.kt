/*
 * Marker interface that ties a scanner configuration to peripheral scanners and adds no members of
 * its own.
 */
package com.landalia.connectivity.corescan.peripheral

import com.landalia.connectivity.corescan.ConfigurationBuilderContract
import com.landalia.connectivity.corescan.ScannerConfigurationContract

interface PeripheralScannerConfigurationContract : ScannerConfigurationContract<ConfigurationBuilderContract>
