/*
 * Picks a value converter class for a resource from its definition's ResourceType, creates it by
 * reflection and initialises it with the resource. Each listed type maps to a dedicated converter
 * in Values. Unlisted types fall back to EnumValueConverter for enumeration types and to
 * BigDecimalValueConverter otherwise. Creation goes through createValueConverter, which returns
 * null when reflection cannot build the instance, so callers must handle a null converter.
 */
package com.landalia.connectivity.encoding.model.resource

import com.landalia.connectivity.encoding.model.resource.definition.ResourceType

object ResourceValueConverterFactory {

    /**
     * A listed type gets its dedicated converter even if it is an enumeration type, because the
     * enumeration check only runs in the else branch.
     */
    internal fun createValueConverterByResourceType(resource: Resource): Values.AbstractPrimitiveValueConverter<*>? {
        val type = resource.definition.type
        val targetType = when (type) {
            ResourceType.ACCURACY_CHECK_ADJUSTMENT_RESULT_TYPE -> Values.AccuracyCheckAdjustmentResultTypeConverter::class.java
            ResourceType.BATTERY_TYPE -> Values.BatteryTypeConverter::class.java
            ResourceType.COMMON_DEVICE_STATE_TYPE -> Values.CommonDeviceStateTypeConverter::class.java
            ResourceType.COMMON_DEVICE_FUNCTIONS -> Values.CommonDeviceFunctionsConverter::class.java
            ResourceType.USAGE_MODE_TYPE -> Values.UsageModeTypeConverter::class.java
            ResourceType.OPERATING_DIRECTION_TYPE -> Values.OperatingDirectionTypeConverter::class.java

            // Counters share one type, so the hrid decides: hrid 584 gets
            // CounterToVoltageConverter and every other counter gets CounterConverter.
            ResourceType.COUNTER ->
                if (resource.definition.hrid == 584)
                    Values.CounterToVoltageConverter::class.java
                else
                    Values.CounterConverter::class.java

            ResourceType.VOLTAGE -> Values.VoltageConverter::class.java
            ResourceType.TEMPERATURE -> Values.TemperatureConverter::class.java
            ResourceType.BATTERY_TYPE_BX -> Values.BatteryTypeBxConverter::class.java
            ResourceType.BROADCAST_VERSION -> Values.BroadcastVersionConverter::class.java
            ResourceType.REVISION -> Values.RevisionDecimalConverter::class.java
            // DX_REVISION and VERSION share VersionConverter, just as ID and MATERIAL_NUMBER share
            // MaterialNumberConverter below.
            ResourceType.DX_REVISION, ResourceType.VERSION -> Values.VersionConverter::class.java
            ResourceType.STRING -> Values.TextConverter::class.java
            ResourceType.TIME_COUNTER -> Values.TimeCounterConverter::class.java
            ResourceType.PERCENT -> Values.PercentConverter::class.java
            ResourceType.ERROR_CODE -> Values.ErrorCodeConverter::class.java
            ResourceType.TORQUE -> Values.TorqueConverter::class.java
            ResourceType.SERIAL_NUMBER -> Values.SerialNumberConverter::class.java
            ResourceType.ROTATIONAL_SPEED -> Values.RotationalSpeedConverter::class.java
            ResourceType.RESISTANCE -> Values.ResistanceConverter::class.java
            ResourceType.INDUCTANCE -> Values.InductanceConverter::class.java
            ResourceType.ID, ResourceType.MATERIAL_NUMBER -> Values.MaterialNumberConverter::class.java
            ResourceType.GEAR -> Values.GearConverter::class.java
            ResourceType.FREQUENCY -> Values.FrequencyConverter::class.java
            ResourceType.EVENT_CODE -> Values.EventCodeConverter::class.java
            ResourceType.DISTANCE -> Values.DistanceConverter::class.java
            ResourceType.DATETIME -> Values.DateTimeConverter::class.java
            ResourceType.CURRENT -> Values.CurrentConverter::class.java
            ResourceType.COULOMB -> Values.CoulombConverter::class.java
            ResourceType.BOOLEAN -> Values.BoolConverter::class.java
            ResourceType.BLOB -> Values.BlobConverter::class.java
            ResourceType.BIT_RATE -> Values.BitRateConverter::class.java
            ResourceType.ANGLE -> Values.AngleConverter::class.java
            ResourceType.DX_DATETIME -> Values.DxDateTimeConverter::class.java
            ResourceType.DX_INTERVAL -> Values.DxIntervalConverter::class.java
            ResourceType.TAG_VOLTAGE -> Values.TagBatteryVoltage::class.java
            ResourceType.BROADCAST_INTERVAL -> Values.BroadcastInterval::class.java
            ResourceType.REGION -> Values.RegionValue::class.java
            ResourceType.EXT_REGION -> Values.ExtRegionValueConverter::class.java
            ResourceType.ADVERTISEMENT_VERSION -> Values.AdvertisementVersionValue::class.java
            ResourceType.UTC_TIME_OFFSET -> Values.UtcTimeOffsetConverter::class.java
            ResourceType.BIT_FIELD -> Values.BitFieldConverter::class.java

            else -> {
                // Any type without a branch above lands here, so a new ResourceType added without
                // a branch quietly gets the generic enum or decimal converter.
                if (type.isEnumerationType) {
                    EnumValueConverter::class.java
                } else {
                    BigDecimalValueConverter::class.java
                }
            }
        }

        // The selected class is never null at this point, so a null result can only come from a
        // failed instantiation.
        return createValueConverter(resource, targetType)
    }

    /**
     * The target class needs an accessible no-argument constructor, and init(resource) runs on the
     * new instance before it is returned.
     */
    internal fun <T : Values.AbstractPrimitiveValueConverter<*>> createValueConverter(
        resource: Resource,
        targetType: Class<T>
    ): T? =
        try {
            targetType.newInstance().apply { init(resource) }
        } catch (ex: InstantiationException) {
            // InstantiationException and IllegalAccessException become null. Other exceptions,
            // including any thrown by the constructor or by init, reach the caller.
            null
        } catch (ex: IllegalAccessException) {
            null
        }
}
