/*
 * Holds one scanned BLE tag, with its readings taken from the decoded advertisement resources
 * once, when the object is built. Each reading property looks up one resource by name through
 * findResourceByName and converts it with a matching value converter. The values are stored vals,
 * so later changes to the resource list do not show up in them. Validity comes from the same
 * resources, and the identifier fields shown by toString come from the LandaliaIdentifier that the
 * parser passes in.
 */
package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.encoding.model.resource.FloatValueConverter
import com.landalia.connectivity.encoding.model.resource.IntValueConverter
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.Values
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier
import com.landalia.connectivity.hiltiscan.model.LandaliaToolType
import com.landalia.connectivity.hiltiscan.model.containsInvalidResources
import com.landalia.connectivity.hiltiscan.model.findResourceByName

class LandaliaBleTag(
    identifier: String,
    landaliaIdentifier: LandaliaIdentifier,
    resources: List<Resource>,
    resourceRepresentables: List<ResourceRepresentable<*, *>>,
    peripheral: BlePeripheral,
) : LandaliaBleDevice(identifier, landaliaIdentifier, peripheral, resources, resourceRepresentables) {

    override val toolType: LandaliaToolType
        get() = LandaliaToolType.LANDALIA_TAG

    /**
     * Each lookup falls back to 0 (or 0.0f) when either the resource or the converter is missing,
     * so a zero reading can also mean the field was absent.
     */
    val sc: Int = findResourceByName("special characters")?.getValueConverter(Values.MaterialNumberConverter::class.java)?.convert()?.toInt() ?: 0
    val appId: Int = findResourceByName("app_id")?.getValueConverter(Values.MaterialNumberConverter::class.java)?.convert()?.toInt() ?: 0
    /**
     * Unlike the other values, the company id is a constant and is not read from the
     * advertisement.
     */
    val companyId: Int = 0x30C
    val temperature: Int = findResourceByName("environment_monitoring_live_ambient_temperature")?.getValueConverter(Values.TemperatureConverter::class.java)?.convert()?.toInt() ?: 0
    val batteryVoltage: Float = findResourceByName("tag_battery_live_voltage")?.getValueConverter(Values.TagBatteryVoltage::class.java)?.convert() ?: 0.0f
    val broadcastInterval: Int = findResourceByName("tag_broadcast_interval")?.getValueConverter(Values.BroadcastInterval::class.java)?.convert() ?: 0
    val txPower: Int = findResourceByName("tx_power")?.getValueConverter(IntValueConverter::class.java)?.convert() ?: 0
    val transmissionCounter: Int = findResourceByName("tx_counter")?.getValueConverter(IntValueConverter::class.java)?.convert() ?: 0
    val rssiCalibration: Float = findResourceByName("rssi_calibration")?.getValueConverter(FloatValueConverter::class.java)?.convert() ?: 0.0f

    /**
     * A tag counts as valid only while none of its resources is flagged invalid.
     */
    override val isDataValid get() = !this.containsInvalidResources()

    /**
     * Builds a single-line debug summary of the manufacturer id, identifier parts and every
     * decoded reading in a fixed order.
     */
    override fun toString(): String {
        val sb = StringBuilder("ManufID:$companyId")
        sb.append(", VFE:${landaliaIdentifier.vfe}")
        sb.append(", SERIAL NUMBER:${landaliaIdentifier.serialNumber}")
        sb.append(", FFE:${landaliaIdentifier.ffe}")
        sb.append(", SC: $sc")
        sb.append(", AppId:$appId")
        sb.append(", Temp:$temperature")
        sb.append(", Battery voltage:$batteryVoltage")
        sb.append(", Broadcast interval:$broadcastInterval")
        sb.append(", TxPower:$txPower")
        sb.append(", TxCounter:$transmissionCounter")
        sb.append(", RssiCalibration:$rssiCalibration")
        rssi
        discoveryTimestamp

        return sb.toString()
    }

    /**
     * Exposes the base class's resourceList under this override rather than the
     * resourceRepresentables passed to the constructor.
     */
    override val resourceRepresantables: List<Resource>
        get() = resourceList
}
