/*
 * Builds the BleScan log tag and the log lines for a found peripheral and for a scanner
 * configuration, formatted with the default locale. Sentinel values become words: the infinite
 * duration shows as INFINITE and the default minimum RSSI as UNDEFINED.
 */
package com.landalia.connectivity.blescan

import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.blescan.model.BleScanFilter
import com.landalia.connectivity.corescan.ScannerConfigurationContract.Companion.INFINITE_SCAN_DURATION
import java.util.Locale

internal object BleScanLogInfo {

    const val TAG: String = "BleScan"

    /**
     * Positional arguments are address, name, RSSI as an integer and battery level as an integer.
     */
    private const val BLE_SCANNER_APP_SPEC_MSG_PATTERN =
        "mac: %1\$s, name: %2\$s, rssi: %3\$d, battery: %4\$d"

    /**
     * allowDuplicates is printed with %b as true or false, and the other five arguments are
     * printed as strings.
     */
    private const val BLE_SCANNER_SETTINGS_PATTERN =
        "scanDuration_sec: %1\$s, manufId: %2\$s, minRssi: %3\$s, allowDuplicates: %4\$b, scanResultMode: %5\$s, UUIDs: %6\$s"

    fun getAppSpecMsg(peripheral: BlePeripheral, batteryLevel: Int): String {
        return String.format(
            Locale.getDefault(),
            BLE_SCANNER_APP_SPEC_MSG_PATTERN,
            peripheral.address,
            peripheral.name,
            peripheral.rssi,
            batteryLevel
        )
    }

    /**
     * The manufacturer ids and the UUID groups both come from bleScanFilters, in the same filter
     * order.
     */
    fun getBleScanSettingsLogMsg(configuration: BleScannerConfiguration): String {
        return String.format(
            Locale.getDefault(),
            BLE_SCANNER_SETTINGS_PATTERN,
            getScanDuration(configuration.durationInSeconds),
            getManufacturerIdList(configuration.bleScanFilters),
            getMinRssi(configuration.minRssi),
            configuration.allowDuplicates,
            configuration.scanResultMode,
            getUUIDs(configuration.bleScanFilters)
        )
    }

    /**
     * INFINITE_SCAN_DURATION is the configuration's value for no timeout, logged as INFINITE.
     */
    private fun getScanDuration(duration: Int): String {
        return if(duration == INFINITE_SCAN_DURATION) "INFINITE" else duration.toString()
    }

    private fun getMinRssi(minRssi: Int): String {
        // DEFAULT_MIN_RSSI, which is Int.MIN_VALUE, means no RSSI threshold was configured.
        return if (minRssi == BleScannerConfiguration.DEFAULT_MIN_RSSI) "UNDEFINED" else minRssi.toString()
    }

    /**
     * Each id is followed by a comma and a space, so ids 5 and 7 give "[5, 7, ]" and an empty list
     * gives "[]".
     */
    private fun getManufacturerIdList(filterList: List<BleScanFilter>): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("[")
        filterList.forEach {
            stringBuilder.append(it.manufacturerId)
            stringBuilder.append(", ")
        }
        stringBuilder.append("]")
        return stringBuilder.toString()
    }

    /**
     * There is one inner bracket group per filter, with no separator between groups, so two
     * filters where only the first has UUID u give "[[u, ][]]".
     */
    private fun getUUIDs(filterList: List<BleScanFilter>): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("[")
        filterList.forEach { scanFilter ->
            stringBuilder.append("[")
            scanFilter.gattServiceUuids.forEach {
                stringBuilder.append(it)
                stringBuilder.append(", ")
            }
            stringBuilder.append("]")
        }
        stringBuilder.append("]")
        return stringBuilder.toString()
    }

}
