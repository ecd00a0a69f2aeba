/*
 * Lists the value types a resource definition can declare, each paired with a lower-case text. The
 * companion's create turns a type text into a constant and falls back to UNKNOWN when it cannot.
 * isEnumerationType tells callers which of these types carry enumerated values.
 */
package com.landalia.connectivity.encoding.model.resource.definition

import java.util.Locale

enum class ResourceType(value: String) {
    UNKNOWN(""), // in case new type is added, but this version has not been updated
    ACCURACY_CHECK_ADJUSTMENT_RESULT_TYPE("accuracy_check_adjustment_result_type"),
    ADVERTISEMENT_VERSION("advertisement_version"),
    ANGLE("angle"),
    BATTERY_TYPE("battery_type"),
    BATTERY_TYPE_BX("support_battery_type_bx"),
    BATT_SOH_BAD_SOH_REASON("batt_soh_bad_soh_reason"),
    BIT_FIELD("bit_field"),
    BIT_RATE("bit_rate"),
    BLOB("blob"),
    BOOLEAN("boolean"),
    BROADCAST_INTERVAL("broadcast_interval"),
    BYTE("byte"),
    COULOMB("coulomb"),
    COMMON_DEVICE_FUNCTIONS("common_device_functions"),
    COMMON_DEVICE_STATE_TYPE("common_device_state_type"),
    COUNTER("counter"),
    CURRENT("current"),
    DATETIME("datetime"),
    DISTANCE("distance"),
    DX_DATETIME("legacy_dx_datetime"),
    DX_INTERVAL("legacy_dx_interval"),
    DX_REVISION("dx_revision"),
    ERROR_CODE("legacy_error_code"),
    EVENT_CODE("event_code"),
    EXT_REGION("ext_region"),
    FREQUENCY("frequency"),
    GATEWAY_ORIGIN("gateway_origin"),
    GEAR("gear"),
    HYDRAULIC_APPLICATION_STATUS_TYPE("hydraulic_application_status_type"),
    ID("id"),
    INDUCTANCE("inductance"),
    INTEGER("integer"),
    MATERIAL_NUMBER("material_number"),
    MEASURING_ERROR_INFO("measuring_error_info"),
    OPERATING_DIRECTION_TYPE("operating_direction_type"),
    PERCENT("percent"),
    REGION("region"),
    RESISTANCE("resistance"),
    REVISION_NUMBER("revision_number"),
    REVISION("revision"),
    ROTATIONAL_SPEED("rotational_speed"),
    SERIAL_NUMBER("serial_number"),
    STRING("string"),
    TAG_VOLTAGE("tag_voltage"),
    TEMPERATURE("temperature"),
    THING_ID("thing_id_construction"),
    TIME_COUNTER("time_counter"),
    TORQUE("torque"),
    USAGE_MODE_TYPE("usage_mode_type"),
    UTC_TIME_OFFSET("utc_time_offset"),
    VACUUM_PERFORMANCE_TYPE("vacuum_performance_type"),
    VERSION("version"),
    BROADCAST_VERSION("broadcast_version"),
    VOLTAGE("voltage"),
    VACUUM_FILTER_STATUS("vacuum_filter_status"),
    VACUUM_SWITCH_STATUS("vacuum_switch_status");

    /**
     * True only for the thirteen constants listed below. UNKNOWN and every other type, including
     * BATTERY_TYPE_BX, answer false, so a new enumerated type must also be added to this list.
     */
    val isEnumerationType: Boolean
        get() {
            return when (this) {
                ACCURACY_CHECK_ADJUSTMENT_RESULT_TYPE,
                BATTERY_TYPE,
                COMMON_DEVICE_STATE_TYPE,
                COMMON_DEVICE_FUNCTIONS,
                USAGE_MODE_TYPE,
                OPERATING_DIRECTION_TYPE,
                UTC_TIME_OFFSET,
                BATT_SOH_BAD_SOH_REASON,
                GATEWAY_ORIGIN,
                HYDRAULIC_APPLICATION_STATUS_TYPE,
                VACUUM_PERFORMANCE_TYPE,
                VACUUM_FILTER_STATUS,
                VACUUM_SWITCH_STATUS-> true
                else -> false
            }
        }

    companion object {

        /**
         * Lookup goes by constant name, not by the text in parentheses. For example,
         * "battery_type" upper-cases to BATTERY_TYPE and is found. Any text whose upper-case form
         * is no constant name yields UNKNOWN, as does null.
         */
        fun create(typeText: String?): ResourceType {
            return if (typeText != null) {
                return try {
                    // enum names are ASCII, so upper-case independently of the device locale
                    ResourceType.valueOf(typeText.uppercase(Locale.ROOT))
                } catch (e: IllegalArgumentException) {
                    // valueOf throws IllegalArgumentException when no constant has the upper-cased
                    // name, and that case maps to UNKNOWN instead of failing.
                    UNKNOWN
                }
            } else {
                // A missing type text is treated like an unrecognised one.
                UNKNOWN
            }
        }
    }
}
