/*
 * Holds a fixed, in-memory table of resource definitions for support values such as identifiers,
 * tag broadcast settings, battery readings, and service counters, keyed by a string name. The
 * table is built once, when the object is first used. Each entry pairs a ResourceDefinition with a
 * ResourceTypeDefinition that createProperties builds from a value type, unit and exponent.
 * Callers reach the table only through getResourceDefinitionByHrid, which returns the stored entry
 * for an exact key or throws. Nothing changes after construction, so lookups need no particular
 * call order.
 */
package com.landalia.connectivity.encoding.parsing.storage

import com.landalia.connectivity.encoding.model.resource.definition.ParentDefinition
import com.landalia.connectivity.encoding.model.resource.definition.ParentType
import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition
import com.landalia.connectivity.encoding.model.resource.definition.ResourceType
import com.landalia.connectivity.encoding.model.resource.definition.ResourceTypeDefinition
import com.landalia.connectivity.encoding.model.resource.definition.Unit
import com.landalia.connectivity.encoding.model.resource.definition.ValueType

/**
 * Fixed resource definitions for support HRIDs, looked up by their HRID.
 */
object SupportHridRepo {
    /**
     * Every entry in the table gets this numeric HRID. Because all entries share it, entries are
     * told apart only by their string key and name, never by this number.
     */
    private const val HRID_UNKNOWN = 0
    /**
     * The four device_info entries share this description. That includes the serial number entry,
     * whose resource type is SERIAL_NUMBER rather than MATERIAL_NUMBER.
     */
    private const val MATERIAL_NUMBER_DESCRIPTION =
            "Landalia tools are uniquely identified by a combination of serial_number vfe and ffe."
    /**
     * Every entry that does not belong to a feature reuses this parent. Only the four device_info
     * entries and the ambient temperature entry get a FEATURE parent instead.
     */
    private val PARENT = ParentDefinition("none", ParentType.UNKNOWN)

    /**
     * Builds the type limits for one entry. Min and max default to the value type's own bounds,
     * rendered with toPlainString, so an entry sets them only when it needs a narrower range. For
     * example, the vfe and ffe entries pass "1" as min, which gives min "1" and leaves the
     * MEDIUM_WORD max unchanged. The value type is not stored in the result, so each caller also
     * passes the same value type to ResourceDefinition separately, and the two must match.
     */
    private fun createProperties(valueType: ValueType, unit: Unit, exponent: Int,
                                 min: String = valueType.min.toPlainString(),
                                 max: String = valueType.max.toPlainString()): ResourceTypeDefinition {
        // The constructor takes min, max, exponent, unit, which is a different order from this
        // method's parameters. Reordering these arguments would put the values into the wrong
        // fields with no error, since min and max are both strings.
        return ResourceTypeDefinition(min, max, exponent, unit)
    }

    /**
     * Each key is the same string passed as that definition's name, so a key and its name must be
     * edited together. Keys are matched exactly, including the spaces in "special characters" and
     * "advertisement version". The exponent is 0 for every entry except battery_voltage_resource,
     * which passes -1. Several descriptions are the literal string "none" rather than empty.
     * Because mapOf keeps the last value for a repeated key, a duplicate key would silently
     * replace the earlier entry.
     */
    private val supportResourceDefinitions: Map<String, ResourceDefinition> = mapOf(
            "manufacturer_id" to ResourceDefinition("manufacturer_id", HRID_UNKNOWN, ResourceType.ID, "the device manufacturer id", PARENT, createProperties(ValueType.WORD, Unit.NONE, 0), ValueType.WORD),
            "special characters" to ResourceDefinition("special characters", HRID_UNKNOWN, ResourceType.ID, "The device special characters.", PARENT, createProperties(ValueType.BYTE, Unit.NONE, 0), ValueType.BYTE),
            "region" to ResourceDefinition("region", HRID_UNKNOWN, ResourceType.REGION, "Region.", PARENT, createProperties(ValueType.BYTE, Unit.NONE, 0), ValueType.BYTE),
            "advertisement version" to ResourceDefinition("advertisement version", HRID_UNKNOWN, ResourceType.ADVERTISEMENT_VERSION, "Advertisement version.", PARENT, createProperties(ValueType.BYTE, Unit.NONE, 0), ValueType.BYTE),
            "device_material_number" to ResourceDefinition("device_material_number", HRID_UNKNOWN, ResourceType.MATERIAL_NUMBER, MATERIAL_NUMBER_DESCRIPTION, ParentDefinition("device_info", ParentType.FEATURE), createProperties(ValueType.MEDIUM_WORD, Unit.NONE, 0), ValueType.MEDIUM_WORD),
            "device_info_const_vfe" to ResourceDefinition("device_info_const_vfe", HRID_UNKNOWN, ResourceType.MATERIAL_NUMBER, MATERIAL_NUMBER_DESCRIPTION, ParentDefinition("device_info", ParentType.FEATURE), createProperties(ValueType.MEDIUM_WORD, Unit.NONE, 0, "1"), ValueType.MEDIUM_WORD),
            "device_info_const_serial_number" to ResourceDefinition("device_info_const_serial_number", HRID_UNKNOWN, ResourceType.SERIAL_NUMBER, MATERIAL_NUMBER_DESCRIPTION, ParentDefinition("device_info", ParentType.FEATURE), createProperties(ValueType.DOUBLE_WORD, Unit.NONE, 0), ValueType.DOUBLE_WORD),
            "device_info_const_ffe" to ResourceDefinition("device_info_const_ffe", HRID_UNKNOWN, ResourceType.MATERIAL_NUMBER, MATERIAL_NUMBER_DESCRIPTION, ParentDefinition("device_info", ParentType.FEATURE), createProperties(ValueType.MEDIUM_WORD, Unit.NONE, 0, "1"), ValueType.MEDIUM_WORD),
            "app_id" to ResourceDefinition("app_id", HRID_UNKNOWN, ResourceType.ID, "Application id.", PARENT, createProperties(ValueType.BYTE, Unit.NONE, 0), ValueType.BYTE),
            "environment_monitoring_live_ambient_temperature" to ResourceDefinition("environment_monitoring_live_ambient_temperature", HRID_UNKNOWN, ResourceType.TEMPERATURE, "The temperature of the environment. Not the same as the temperature of the tool or motor or electronics. It may be approximated.", ParentDefinition("environment_monitoring", ParentType.FEATURE), createProperties(ValueType.SHORT_INTEGER, Unit.DEGREE_CELSIUS, 0), ValueType.SHORT_INTEGER),
            "tag_battery_live_voltage" to ResourceDefinition("tag_battery_live_voltage", HRID_UNKNOWN, ResourceType.TAG_VOLTAGE, "the voltage of the battery right now.", PARENT, createProperties(ValueType.SHORT_INTEGER, Unit.VOLT,0), ValueType.SHORT_INTEGER),
            "tag_broadcast_interval" to ResourceDefinition("tag_broadcast_interval", HRID_UNKNOWN, ResourceType.BROADCAST_INTERVAL, "Indicates how frequently the tag is broadcasting advertisements.", PARENT, createProperties(ValueType.SHORT_INTEGER, Unit.MILLISECONDS,0), ValueType.SHORT_INTEGER),
            "tx_power" to ResourceDefinition("tx_power", HRID_UNKNOWN, ResourceType.INTEGER, "Tx Power is reported in dBm as a signed integer. Values from -127 dBm to +127 dBm are tx_power valid.", PARENT, createProperties(ValueType.SHORT_INTEGER, Unit.DBM,0), ValueType.SHORT_INTEGER),
            "tx_counter" to ResourceDefinition("tx_counter", HRID_UNKNOWN, ResourceType.INTEGER, "A counter that increments each time a broadcast is sent.", PARENT, createProperties(ValueType.BYTE, Unit.NONE,0), ValueType.BYTE),
            "rssi_calibration" to ResourceDefinition("rssi_calibration", HRID_UNKNOWN, ResourceType.INTEGER, "Identical to how stock EMBC01 / EMBC02 present the expected RSSI @ 1meter for iBeacon format..", PARENT, createProperties(ValueType.SHORT_INTEGER, Unit.DBM,0), ValueType.SHORT_INTEGER),
            "cleaning_interval_resource" to ResourceDefinition("cleaning_interval_resource", HRID_UNKNOWN, ResourceType.DX_INTERVAL, "dx service cleaning interval", PARENT, createProperties(ValueType.MEDIUM_WORD, Unit.NONE,0), ValueType.MEDIUM_WORD),
            "maintenance_interval_resource" to ResourceDefinition("maintenance_interval_resource", HRID_UNKNOWN, ResourceType.DX_INTERVAL, "dx service maintenance interval", PARENT, createProperties(ValueType.MEDIUM_WORD, Unit.NONE,0), ValueType.MEDIUM_WORD),
            "last_cleaning_fastenings_resource" to ResourceDefinition("last_cleaning_fastenings_resource", HRID_UNKNOWN, ResourceType.COUNTER, "the number of fastenings this tool has performed since it was last cleaned", PARENT, createProperties(ValueType.MEDIUM_WORD, Unit.NONE,0), ValueType.MEDIUM_WORD),
            "last_maintenance_fastenings_resource" to ResourceDefinition("last_maintenance_fastenings_resource", HRID_UNKNOWN, ResourceType.COUNTER, "the number of fastenings that the device has made", PARENT, createProperties(ValueType.MEDIUM_WORD, Unit.NONE,0), ValueType.MEDIUM_WORD),
            "time_from_last_cleaning_resource" to ResourceDefinition("time_from_last_cleaning_resource", HRID_UNKNOWN, ResourceType.DX_DATETIME, "the length of time in seconds this tool was running since it was last cleaned", PARENT, createProperties(ValueType.DOUBLE_WORD, Unit.SECONDS,0), ValueType.DOUBLE_WORD),
            "time_from_last_service_resource" to ResourceDefinition("time_from_last_service_resource", HRID_UNKNOWN, ResourceType.DX_DATETIME, "none", PARENT, createProperties(ValueType.DOUBLE_WORD, Unit.SECONDS,0), ValueType.DOUBLE_WORD),
            "battery_status_resource" to ResourceDefinition("battery_status_resource", HRID_UNKNOWN, ResourceType.PERCENT, "how fully charged this battery is right now", PARENT, createProperties(ValueType.BYTE, Unit.NONE,0), ValueType.BYTE),
            "active_error_resource" to ResourceDefinition("active_error_resource", HRID_UNKNOWN, ResourceType.ERROR_CODE, "the event or error that is currently 'active.' This is duplicating an event code that is already in a log in this tool. This resource contains only the two byte event code, not the full event entry with more bytes of context and diagnostic information", PARENT, createProperties(ValueType.BYTE, Unit.NONE,0), ValueType.BYTE),
            "battery_voltage_resource" to ResourceDefinition("battery_voltage_resource", HRID_UNKNOWN, ResourceType.VOLTAGE, "the voltage of the power source right now", PARENT, createProperties(ValueType.BYTE, Unit.VOLT,-1), ValueType.BYTE),
            "temperature_motor_resource" to ResourceDefinition("temperature_motor_resource", HRID_UNKNOWN, ResourceType.TEMPERATURE, "the current temperature of this motor", PARENT, createProperties(ValueType.SHORT_INTEGER, Unit.DEGREE_CELSIUS,0), ValueType.SHORT_INTEGER),
            "broadcast_version_resource" to ResourceDefinition("broadcast_version_resource", HRID_UNKNOWN, ResourceType.BROADCAST_VERSION, "none", PARENT, createProperties(ValueType.BYTE, Unit.NONE,0), ValueType.BYTE),
            "battery_type_resource" to ResourceDefinition("battery_type_resource", HRID_UNKNOWN, ResourceType.BATTERY_TYPE_BX, "the type of battery this tool is currently using", PARENT, createProperties(ValueType.BYTE, Unit.NONE,0), ValueType.BYTE),
            "battery_type_bx3_resource" to ResourceDefinition("battery_type_bx3_resource", HRID_UNKNOWN, ResourceType.INTEGER, "the type of BX3 tool battery", PARENT, createProperties(ValueType.BYTE, Unit.NONE,0), ValueType.BYTE),
            "last_service_fastenings_resource" to ResourceDefinition("last_service_fastenings_resource", HRID_UNKNOWN, ResourceType.COUNTER, "none", PARENT, createProperties(ValueType.LONG_INTEGER, Unit.NONE,0), ValueType.LONG_INTEGER),
            "total_fastening_resource" to ResourceDefinition("total_fastening_resource", HRID_UNKNOWN, ResourceType.COUNTER, "none", PARENT, createProperties(ValueType.LONG_INTEGER, Unit.NONE,0), ValueType.LONG_INTEGER),
            "hw_revision_resource" to ResourceDefinition("hw_revision_resource", HRID_UNKNOWN, ResourceType.DX_REVISION, "none", PARENT, createProperties(ValueType.WORD, Unit.NONE,0), ValueType.WORD),
            "sw_revision_resource" to ResourceDefinition("sw_revision_resource", HRID_UNKNOWN, ResourceType.DX_REVISION, "none", PARENT, createProperties(ValueType.WORD, Unit.NONE,0), ValueType.WORD)
    )

    /**
     * Looks up by the string key, not by the numeric HRID, because every entry carries
     * HRID_UNKNOWN. The parameter is therefore the name used as the table key.
     */
    fun getResourceDefinitionByHrid(resourceKey: String): ResourceDefinition {
        // Returns the single stored instance for the key, so repeated calls give the same object.
        // A missing key throws IllegalArgumentException naming that key instead of returning null.
        // For example, "region" yields the REGION definition with BYTE limits, while "Region"
        // throws because matching is case-sensitive.
        return supportResourceDefinitions[resourceKey] ?: throw IllegalArgumentException("No support resource definition for the hrid $resourceKey")
    }


}
