package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.encoding.model.resource.IntValueConverter
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.Values
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier
import com.landalia.connectivity.hiltiscan.model.LandaliaToolType
import com.landalia.connectivity.hiltiscan.model.containsInvalidResources
import com.landalia.connectivity.hiltiscan.model.findResourceByName

/**
 * LandaliaBleBxDevice is a special class which is extending the base class for the BLE device.
 * It contains the new fields extracted from [Resource]s and maps its value based on resource name
 *
 * @property counterA value of the total_fastening_resource resource
 * @property activeError value of the active_error_resource resource
 * @property batteryVoltage value of the battery_voltage_resource resource
 * @property motorTemperature value of the temperature_motor_resource resource
 * @property broadcastVersion value of the broadcast_version_resource resource
 * @property batteryType value of the battery_type_bx3_resource resource, -1 when missing
 * @property hwVersion value of the hw_revision_resource resource
 * @property swVersion value of the sw_revision_resource resource
 * @property counterD value of the last_service_fastenings_resource resource
 * @property toolType type of the device as type [LandaliaToolType]
 * @property resourceRepresantables list of the device [Resource]s
 */
class LandaliaBleBxDevice(
    identifier: String,
    landaliaIdentifier: LandaliaIdentifier,
    peripheral: BlePeripheral,
    resources: List<Resource>,
    resourceRepresentables: List<ResourceRepresentable<*, *>>
) : LandaliaBleDevice(identifier, landaliaIdentifier, peripheral, resources, resourceRepresentables) {

    /**
     * Each property is read once at construction from the resource list; a missing resource or
     * converter falls back to 0, 0.0 or an empty string, so these defaults cannot be told apart
     * from real zero readings.
     */
    val counterA: Long = findResourceByName("total_fastening_resource")?.getValueConverter(Values.CounterConverter::class.java)?.convert() ?: 0L
    val activeError: Long = findResourceByName("active_error_resource")?.getValueConverter(Values.ErrorCodeConverter::class.java)?.convert() ?: 0L
    val batteryVoltage: Double = findResourceByName("battery_voltage_resource")?.getValueConverter(Values.VoltageConverter::class.java)?.convert()?.toDouble() ?: 0.0
    val motorTemperature: Double = findResourceByName("temperature_motor_resource")?.getValueConverter(Values.TemperatureConverter::class.java)?.convert()?.toDouble() ?: 0.0
    val broadcastVersion: Long = findResourceByName("broadcast_version_resource")?.getValueConverter(Values.BroadcastVersionConverter::class.java)?.convert() ?: 0L

    /**
     * Battery type defaults to -1 rather than 0, so a missing resource stays distinguishable from
     * a type coded as 0.
     */
    val batteryType: Int = findResourceByName(
        "battery_type_bx3_resource"
    )?.getValueConverter(IntValueConverter::class.java)?.decode()?.int ?: -1

    val hwVersion: String = findResourceByName("hw_revision_resource")?.getValueConverter(Values.VersionConverter::class.java)?.convert() ?: ""
    val swVersion: String = findResourceByName("sw_revision_resource")?.getValueConverter(Values.VersionConverter::class.java)?.convert() ?: ""
    val counterD: Long = findResourceByName("last_service_fastenings_resource")?.getValueConverter(Values.CounterConverter::class.java)?.convert() ?: 0L

    /**
     * Override of the obligatory function for the LandaliaDeviceContract for returning type of the connection
     *
     * @return static value of LandaliaToolType.BX
     */
    override val toolType: LandaliaToolType
        get() = LandaliaToolType.BX

    /**
     * BX advertisements carry no HiDaMo block, so only the resources' own validity counts.
     */
    override val isDataValid: Boolean
        get() = !containsInvalidResources()

    /**
     * Overrides toString to add the new parameters to the result
     */
    override fun toString(): String {
        // The output holds a stray escaped quote before the advertisement version and no space
        // before the broadcast version; anything parsing this text sees them as written.
        return "VFE:${landaliaIdentifier.vfe}, SERIAL NUMBER:${landaliaIdentifier.serialNumber}, " +
                "FFE:${landaliaIdentifier.ffe}, Region: ${landaliaIdentifier.region}, " +
                "\"Adv version: ${landaliaIdentifier.version},CounterA:$counterA, ActiveError:$activeError, " +
                "Voltage:$batteryVoltage, Temp motor: $motorTemperature, Battery type: $batteryType," +
                "Broadcast version: $broadcastVersion, HW version:$hwVersion, SW version:$swVersion, CounterD:$counterD"
    }

    /**
     * Returns the resources of the device
     */
    override val resourceRepresantables: List<Resource>
        get() = resourceList

}
