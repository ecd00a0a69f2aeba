/*
 * Concrete converters for each resource type, nested in Values. Most are empty subclasses of typed
 * base converters. The rest either override convertValue to reinterpret the exponent-scaled
 * decimal, by splitting a byte into bit fields, expanding bits into an array or adding an epoch
 * offset, or override decode to mask or rescale the raw number before wrapping it in a
 * PrimitiveValue. toString overrides give a readable form, mostly by going through convert, so
 * they throw for invalid resources.
 */
package com.landalia.connectivity.encoding.model.resource

import com.landalia.connectivity.encoding.model.device.AdvertisementVersion
import com.landalia.connectivity.encoding.model.device.Region
import com.landalia.connectivity.encoding.model.device.ThingIdConstruction
import com.landalia.connectivity.encoding.model.resource.extensions.asUtc
import com.landalia.connectivity.encoding.util.ListUtil
import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.experimental.and

class Values {

    /**
     * Passes the raw bytes through unchanged in both directions; the decoded value is itself the
     * result.
     */
    class PrimitiveValueConverter : ValueConverter<PrimitiveValue, PrimitiveValue>() {
        override fun decode(): PrimitiveValue {
            return PrimitiveValue(this.rawValue, this.size)
        }

        override fun convertValue(): PrimitiveValue {
            return decode()
        }

        override fun encode(value: PrimitiveValue) =
            value.rawValue

        override fun toString(): String {
            return convert().toString()
        }
    }

    /**
     * Shared base for converters whose result type differs from PrimitiveValue while decode and
     * encode still work on the raw bytes as they are.
     */
    abstract class AbstractPrimitiveValueConverter<T> : ValueConverter<PrimitiveValue, T>() {
        override fun decode(): PrimitiveValue {
            return PrimitiveValue(this.rawValue, this.size)
        }

        override fun encode(value: PrimitiveValue) =
            value.rawValue

        override fun toString(): String {
            return convert().toString()
        }
    }

    class TagBatteryVoltage : FloatValueConverter() {
        override fun convertValue(): Float {
            // Truncating the scaled decimal to one byte means only its low eight bits matter.
            return parse(decimal.toByte())
        }

        // Upper three bits give the whole part, lower five bits the fraction in 1/32 steps.
        private fun parse(value: Byte): Float {
            val main = (value.toInt() and 0xFF and 0b11100000).shr(5)
            val fraction = (value.toInt() and 0b00011111).toByte()

            // Byte 0b01110000 gives whole part 3 and fraction 16 × 0.03125 = 0.5, so 3.5.
            return main.toFloat() + fraction * 0.03125f
        }
    }

    class BroadcastInterval : IntValueConverter() {
        override fun convertValue(): Int {
            return parse(decimal.toByte())
        }

        // Upper two bits select how the lower six bits are scaled.
        private fun parse(value: Byte): Int {
            val multiplier = (value.toInt() and 0xFF and 0b11000000).shr(6)
            val element = (value.toInt() and 0b00111111)

            // Byte 0b10000101 has multiplier 2 and element 5, giving 300; multiplier 0 yields 1
            // whatever the lower bits hold.
            return when (multiplier) {
                0 -> 1
                1 -> element
                2 -> element * 60
                3 -> element * 3600
                else -> {
                    0
                }
            }
        }
    }

    class BitFieldConverter : AbstractPrimitiveValueConverter<IntArray>()  {

        override fun convertValue(): IntArray {
            // Bit i of the value lands in result[i], so index 0 is the least significant bit and
            // bits above 31 are ignored; value 5 gives 1, 0, 1, then zeros.
            val longValue = decimal.toLong()
            val result = IntArray(32)

            for (index in 0..31) {
                result[index] = if ((1.shl(index).toLong() and longValue) > 0) 1 else 0
            }
            return result
        }

        /**
         * Prints the 32 flags as a bracketed list.
         */
        override fun toString(): String {
            return convert().contentToString()
        }

    }

    class BitRateConverter : LongValueConverter()

    class PercentConverter : ShortValueConverter()

    class AngleConverter : FloatValueConverter()

    class TorqueConverter: IntValueConverter()

    class EventCodeConverter : IntValueConverter()

    class ErrorCodeConverter : LongValueConverter() {
        override fun convertValue(): Long {
            // Drops any fraction left after the exponent is applied.
            return decimal.toLong()
        }
    }

    class SerialNumberConverter : StringValueConverter() {
        override fun convertValue(): String {
            // Uses BigDecimal's own string form, so a positive exponent gives exponent notation: 1
            // scaled by 3 prints as 1E+3.
            return decimal.toString()
        }
    }

    class MaterialNumberConverter : BigDecimalValueConverter()

    class TimeCounterConverter : IntValueConverter()

    class RevisionDecimalConverter : LongValueConverter()

    class RotationalSpeedConverter : IntValueConverter()

    class DateTimeConverter : StringValueConverter() {
        override fun convertValue(): String {
            // Reads the scaled value as whole seconds, truncating any fraction, and hands the
            // millisecond count to asUtc.
            val longValue = decimal.toBigInteger().toLong()
            return TimeUnit.SECONDS.toMillis(longValue).asUtc()
        }
    }

    class DxDateTimeConverter : AbstractPrimitiveValueConverter<Date>() {

        override fun convertValue(): Date {
            // Seconds count from the fixed epoch constant below rather than from zero; 60 yields a
            // Date one minute after it.
            val primitiveValue = decimal.toBigInteger().toLong()

            return dxSecondsToDate(primitiveValue)

        }

        /**
         * Pinned to GMT, so the printed time does not depend on the device's time zone; only the
         * locale comes from the device.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.getDefault()).also {
            it.timeZone = TimeZone.getTimeZone("GMT")
        }

        /**
         * Calls convertValue directly, so unlike convert it skips the resource validity check.
         */
        override fun toString(): String {
            return dateFormat.format(convertValue())
        }

        companion object {
            private const val EPOCH_TIME_STAMP_SECONDS_1_ST_JAN_2016 = 1451606400L
            /**
             * The offset is added in seconds before the conversion to milliseconds.
             */
            fun dxSecondsToDate(seconds: Long): Date {
                return Date(
                    TimeUnit.SECONDS.toMillis(EPOCH_TIME_STAMP_SECONDS_1_ST_JAN_2016 + seconds)
                )
            }

        }

    }

    class DxIntervalConverter : LongValueConverter() {

        override fun convertValue(): Long {
            return decode().long
        }

        override fun decode(): PrimitiveValue {
            // The raw bytes are read as a count of 500-unit steps, so raw 3 decodes to 1500; the
            // exponent is not applied on this path.
            val multiplied = NumericConverter.toLong(rawValue)
            var result = multiplied * DX_INTERVAL_MULTIPLIER
            return PrimitiveValue(result, size)
        }

        companion object {
            private const val DX_INTERVAL_MULTIPLIER = 500
        }
    }

    class ResistanceConverter : DoubleValueConverter()

    class OperatingDirectionTypeConverter : EnumValueConverter()

    class InductanceConverter : DoubleValueConverter()

    class GearConverter : IntValueConverter()

    class FrequencyConverter : DoubleValueConverter()

    class DistanceConverter : DoubleValueConverter()

    class CurrentConverter : FloatValueConverter()

    class VoltageConverter : BigDecimalValueConverter()

    class TemperatureConverter : FloatValueConverter()

    class CounterToVoltageConverter : FloatValueConverter() {
        override fun convertValue(): Float {
            return decimal.toInt() * 0.03125f
        }
    }

    class CounterConverter : LongValueConverter()

    class CoulombConverter : DoubleValueConverter()

    class BroadcastVersionConverter : LongValueConverter()

    class BoolConverter : BooleanValueConverter()

    class BatteryTypeBxConverter : LongValueConverter()

    class VersionConverter : StringValueConverter() {
        /**
         * Set only as a side effect of decode; toString runs decode while it is still null.
         */
        private var stringRepresentation: String? = null

        override fun toString(): String {
            return stringRepresentation ?: run {
                decode()
                stringRepresentation
            }!!
        }

        override fun decode(): PrimitiveValue {
            // Only the first three bytes are kept, reversed so the last of them comes first, then
            // passed to toHexDigits.
            val reversedByteArray = rawValue?.take(3)?.toByteArray()
                ?.let { ListUtil.reverseArray(it) }
            val text = com.landalia.connectivity.encoding.util.bytes.TextConverter.toHexDigits(reversedByteArray)
            var startIndex = 0
            var endIndex = text.length - 1
            var startFound = false

            // Trims leading and trailing whitespace.
            while (startIndex <= endIndex) {
                val index = if (!startFound) startIndex else endIndex
                val match = text[index] <= ' '
                if (!startFound) {
                    if (!match) startFound = true else {
                        startIndex++
                    }
                } else {
                    if (!match) {
                        break
                    }
                    endIndex--
                }
            }
            // Any spaces still inside the trimmed text are replaced by dots.
            stringRepresentation =
                text.subSequence(startIndex, endIndex + 1).toString().replace(" ", ".")

            // The returned value wraps the untouched raw bytes; the version text lives only in
            // stringRepresentation.
            return PrimitiveValue(this.rawValue)
        }

        override fun encode(value: PrimitiveValue): ByteArray {
            return value.rawValue
        }
    }

    class TextConverter : StringValueConverter() {
        override fun convertValue(): String {
            // Returns the decoded value's utf8String.
            return decode().utf8String
        }
    }

    class BlobConverter : ByteArrayValueConverter(){
        override fun toString(): String {
            // Delegates the text form to the resource instead of going through convert.
            return resource.valueToString()
        }
    }

    class BatteryTypeConverter : EnumValueConverter()

    class CommonDeviceStateTypeConverter : EnumValueConverter()

    class CommonDeviceFunctionsConverter : EnumValueConverter()

    class UtcTimeOffsetConverter : EnumValueConverter()

    class UsageModeTypeConverter : EnumValueConverter()

    class AccuracyCheckAdjustmentResultTypeConverter : EnumValueConverter()

    class RegionValue : AbstractPrimitiveValueConverter<Region?>() {

        override fun decode(): PrimitiveValue {
            // Keeps the low two bits of the scaled value's low byte, so only codes 0 to 3 reach
            // Region.fromInt; 0x07 becomes 3.
            val raw = super.decode().decimal.toByte()
            return PrimitiveValue((raw and 0x03).toInt(), size)
        }

        override fun convertValue(): Region? {
            return Region.fromInt(decode().int)
        }

        override fun toString(): String {
            // A null from Region.fromInt prints as an empty string.
            val region = convert()
            return if (region != null) region.name else ""
        }
    }

    class ExtRegionValueConverter : AbstractPrimitiveValueConverter<Region?>() {

        override fun decode(): PrimitiveValue {
            val raw = super.decode().decimal.toByte()
            // Same as RegionValue but keeps four bits, codes 0 to 15; 0x17 becomes 7.
            return PrimitiveValue((raw and 0x0F).toInt(), size)
        }

        override fun convertValue(): Region? {
            return Region.fromInt(decode().int)
        }

        override fun toString(): String {
            val region = convert()
            return if (region != null) region.name else ""
        }
    }

    class AdvertisementVersionValue : AbstractPrimitiveValueConverter<AdvertisementVersion>() {

        override fun decode(): PrimitiveValue {
            val decimal = super.decode().decimal
            // Keeps the upper six bits and shifts them down: 0x0D masks to 0b00001100 and becomes
            // 3.
            val raw = decimal.toByte() and 0b11111100.toByte()
            val l = raw.toInt() shr 2
            return PrimitiveValue(l, size)
        }

        override fun convertValue(): AdvertisementVersion {
            return AdvertisementVersion.fromInt(decode().int)
        }

        override fun toString(): String {
            return convert().name
        }
    }

    class ThingIdConstructionValueConverter : AbstractPrimitiveValueConverter<ThingIdConstruction>() {

        override fun decode(): PrimitiveValue {
            val decimal = super.decode().decimal
            // Keeps the upper four bits as the construction code; 0x25 becomes 2.
            val raw = decimal.toByte() and 0b11110000.toByte()
            val i = raw.toInt() shr 4
            return PrimitiveValue(i, size)
        }

        override fun convertValue(): ThingIdConstruction {
            return ThingIdConstruction.fromInt(decode().int)
        }
    }
}
