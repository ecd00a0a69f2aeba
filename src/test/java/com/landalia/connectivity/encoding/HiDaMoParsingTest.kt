/*
 * Tests the binary resource parser on hand-built byte blocks, with the shipped dictionary loaded
 * before each test. Some blocks carry a 2-byte little-endian hrid and an encoded length per entry;
 * others get their lengths from the dictionary for a given hrid list. The advertisement field
 * parsers are covered too. Results are checked by class, by validity, by flattened hrids and by
 * converted values, and the top-level bytes helper builds every input.
 */
package com.landalia.connectivity.encoding

import com.landalia.connectivity.encoding.model.resource.GroupResource
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceArray
import com.landalia.connectivity.encoding.model.resource.ResourceEncodingError
import com.landalia.connectivity.encoding.model.resource.Values
import com.landalia.connectivity.encoding.parsing.HiDaMoStandardBinaryEncoding
import com.landalia.connectivity.encoding.parsing.advertisement.AdvResourceFieldParser
import com.landalia.connectivity.encoding.parsing.advertisement.DxCleaningAndMaintenanceFieldsParser
import com.landalia.connectivity.encoding.parsing.advertisement.HiDaMoResourceFieldParser
import com.landalia.connectivity.encoding.parsing.advertisement.ToolIdResourceFieldParser
import com.landalia.connectivity.encoding.parsing.advertisement.ToolIdResourceFieldParserException
import com.landalia.connectivity.encoding.parsing.storage.SupportHridRepo
import com.landalia.connectivity.encoding.parsing.validation.LongRangeValidator
import com.landalia.connectivity.encoding.util.ResourceRepresentableUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HiDaMoParsingTest {

    // 1700000000 s = 2023-11-14T22:13:20Z, little-endian
    private val time = bytes(0x00, 0xF1, 0x53, 0x65)

    @Before
    fun setUp() = loadShippedDictionary()

    @Test
    fun encodedLengthPayloadWithResourceGroupAndArray() {
        // Hrid 0x0014 = 20 has length 3, and its value 0x18, 0x2F, 0x20 read little-endian is
        // 0x202F18 = 2109208. The group's length 5 covers 4 time bytes plus one offset code. In
        // 0x43, bit 6 marks the array and leaves length 3, giving three one-byte codes for hrid
        // 0x0251 = 593.
        val payload = bytes(0x14, 0x00, 0x03, 0x18, 0x2F, 0x20) + // resource 20, 3 bytes
            bytes(0x0A, 0x00, 0x05) + time + bytes(16) +        // group 10: 579, 593
            bytes(0x51, 0x02, 0x43, 15, 17, 38)                  // array (bit 6) of 593, 3 bytes
        // Every hrid in this payload takes 2 bytes, which matches the second argument.
        val parsed = HiDaMoStandardBinaryEncoding.parseDataBlock(payload, 2, false)

        assertEquals(listOf(Resource::class, GroupResource::class, ResourceArray::class), parsed.map { it::class })
        assertTrue(parsed.all { it.isValid })
        // Flattening turns the group into its two members and the array into its three elements,
        // so three top-level items become six resources.
        val resources = ResourceRepresentableUtils.toListOfResources(parsed)
        assertEquals(listOf(20, 579, 593, 593, 593, 593), resources.map { it.definition.hrid })
        assertEquals("2109208", resources[0].valueToString())
        assertEquals("2023-11-14T22:13:20Z", resources[1].getValueConverter(Values.DateTimeConverter::class.java).convert())
        // Codes 16, 15, 17 and 38 map to these offsets through the dictionary's enumeration.
        assertEquals(listOf("GMT+01:00", "GMT+00:00", "GMT+02:00", "GMT+14:00"), resources.drop(2).map { it.valueToString() })
    }

    @Test
    fun unknownHridIsMarkedAndSkippedByItsEncodedLength() {
        // Hrid 0x0063 = 99 is not in the dictionary. Its length byte 2 still lets the parser step
        // over 0xAA, 0xBB and read hrid 23 after them.
        val payload = bytes(0x63, 0x00, 0x02, 0xAA, 0xBB) + bytes(0x17, 0x00, 0x01, 0x21)
        val parsed = HiDaMoStandardBinaryEncoding.parseDataBlock(payload, 2, false)

        assertEquals(ResourceEncodingError.UNKNOWN_HRID, parsed[0].encodingError)
        assertEquals(99, parsed[0].definition.hrid)
        assertEquals("device_info_const_tool_id_version_info", parsed[1].definition.name)
        assertTrue(parsed[1].isValid)
    }

    @Test
    fun dictionaryLengthBlocksByHridList() {
        // The data carries no hrids, so each block takes 4 bytes for 579 and 1 byte for 593. The
        // 10 bytes therefore form two blocks of two resources each.
        val blocks = HiDaMoStandardBinaryEncoding.parseDataBlocks(listOf(579, 593), time + bytes(16) + time + bytes(99))

        assertEquals(2, blocks.size)
        // drop(1) skips the time value and leaves offset code 16.
        assertEquals(listOf("GMT+01:00"), blocks[0].drop(1).map { (it as Resource).valueToString() })
        // 99 is no utc_time_offset code
        assertEquals(ResourceEncodingError.OUT_OF_ENUMERATION_VALUE_RANGE, blocks[1][1].encodingError)
    }

    @Test
    fun advertisementFieldParsers() {
        // sensor tag scan data: hrid byte 10, lengths from the dictionary
        val hidamo = HiDaMoResourceFieldParser(8, 6)
        val groups = hidamo.parse(bytes(10) + time + bytes(17))
        assertEquals(listOf(10), groups.map { it.definition.hrid })
        assertEquals("GMT+02:00", hidamo.extractResources(groups)[1].valueToString())

        val voltage = AdvResourceFieldParser(13, 1, SupportHridRepo.getResourceDefinitionByHrid("tag_battery_live_voltage"))
            .parse(bytes(0x70)).single()
        assertEquals(3.5f, voltage.getValueConverter(Values.TagBatteryVoltage::class.java).convert(), 0f)

        val dx = DxCleaningAndMaintenanceFieldsParser(0, 2)
        // Codes 1, 1 yield no resources, while 4 and 6 become 2000 and 3000.
        assertTrue(dx.parse(bytes(1, 1)).isEmpty())
        assertEquals(listOf(2000L, 3000L), dx.parse(bytes(4, 6)).map { it.converter.convert() })

        val serial = ToolIdResourceFieldParser(4, 4,
            SupportHridRepo.getResourceDefinitionByHrid("device_info_const_serial_number"), LongRangeValidator(300000000, 320000000))
        // Read little-endian, 0x80, 0x39, 0x7A, 0x12 is 0x127A3980 = 310000000, which lies inside
        // the validator's range.
        assertEquals("310000000", serial.parse(bytes(0x80, 0x39, 0x7A, 0x12)).single().valueToString())
        // The value 1 is below 300000000, so parse throws instead of returning a resource.
        val rejected = runCatching { serial.parse(bytes(1, 0, 0, 0)) }.exceptionOrNull()
        assertTrue(rejected is ToolIdResourceFieldParserException)
    }

    @Test
    fun standaloneLengthBlockOf128OrMore() {
        // There are 130 one-byte codes of value 15, more than 127, so the length is written in its
        // own block.
        val codes = ByteArray(130) { 15 }
        val resource23 = bytes(0x17, 0x00, 0x01, 0x21)
        // 0x61 is followed by one length byte, 0x82 = 130. 0x62 is followed by two little-endian
        // bytes, 0x82, 0x00 = 130. Both forms must give the same 130 elements and then hrid 23.
        for (lengthBlock in listOf(bytes(0x61, 0x82), bytes(0x62, 0x82, 0x00))) {
            val parsed = HiDaMoStandardBinaryEncoding.parseDataBlock(bytes(0x51, 0x02) + lengthBlock + codes + resource23, 2, false)
            assertEquals(List(130) { 593 } + 23, ResourceRepresentableUtils.toListOfResources(parsed).map { it.definition.hrid })
        }
    }

    @Test
    fun truncatedArrayIsFlagged() {
        // Length 3 is declared but only one code follows. The array comes back as one invalid item
        // and nothing is thrown.
        val parsed = HiDaMoStandardBinaryEncoding.parseDataBlock(bytes(0x51, 0x02, 0x43, 15), 2, false)
        assertFalse(parsed.single().isValid)
    }
}

/**
 * Each Int is cut to its low 8 bits, so values above 127, such as 0xF1, can be written unsigned.
 */
fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }
