/*
 * Builds resources from dictionary hrids, sets them from strings, and checks their bytes, range
 * errors and read-back values. Resource construction with a wrong byte count is covered as well. A
 * second part defines a string and a blob resource from inline XML. It reads them directly and
 * from a block where each value has a LEB128 length.
 */
package com.landalia.connectivity.encoding

import com.landalia.connectivity.encoding.model.resource.GroupResource
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceEncodingError
import com.landalia.connectivity.encoding.model.resource.Values
import com.landalia.connectivity.encoding.parsing.HiDaMoStandardBinaryEncoding
import com.landalia.connectivity.encoding.parsing.storage.HridRepo
import com.landalia.connectivity.encoding.util.ResourceRepresentableUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class ResourceEncodingTest {

    @Before
    fun setUp() = loadShippedDictionary()

    @Test
    fun textValuesAreEncodedForWritingAndReadBack() {
        // Hrid 10 becomes a group of 579 and 593, and flattening puts those members before
        // resource 20.
        val built = ResourceRepresentableUtils.getResourceRepresentableByHrids(listOf(10, 20))
        assertTrue(built[0] is GroupResource)
        val resources = ResourceRepresentableUtils.toListOfResources(built)
        assertEquals(listOf(579, 593, 20), resources.map { it.definition.hrid })
        // initial values are the definitions' minimums
        assertEquals(listOf("0", "1"), resources.take(2).map { it.converter.decimal.toPlainString() })

        // For 593 the string is the enumeration code, stored as one byte. For 20 it is the number
        // itself, stored as three little-endian bytes, 0x202F18.
        resources[1].setStringValue("17")
        resources[2].setStringValue("2109208")

        assertArrayEquals(bytes(17), resources[1].rawValue)
        assertEquals("GMT+02:00", resources[1].valueToString())
        assertArrayEquals(bytes(0x18, 0x2F, 0x20), resources[2].rawValue)
        assertEquals(BigDecimal(2109208), resources[2].getValueConverter(Values.MaterialNumberConverter::class.java).convert())
        assertTrue(resources.all { it.isValid })
    }

    @Test
    fun valuesOutOfRangeAreFlagged() {
        val vfe = Resource(HridRepo.getResourceDefinitionByHrid(20)!!, bytes(1, 0, 0))
        vfe.setStringValue("0") // below the dictionary's min 1
        assertEquals(ResourceEncodingError.OUT_OF_RESOURCE_VALUE_RANGE, vfe.encodingError)
        // Text that is not a number gets the same range error as a value below the minimum.
        vfe.setStringValue("abc")
        assertEquals(ResourceEncodingError.OUT_OF_RESOURCE_VALUE_RANGE, vfe.encodingError)
        // A valid value clears the earlier error.
        vfe.setStringValue("5")
        assertTrue(vfe.isValid)

        val offset = Resource(HridRepo.getResourceDefinitionByHrid(593)!!, bytes(15))
        offset.setStringValue("39") // no such code
        assertEquals(ResourceEncodingError.OUT_OF_ENUMERATION_VALUE_RANGE, offset.encodingError)
        // Converting a code the enumeration lacks throws.
        assertFalse(runCatching { offset.converter.convert() }.isSuccess)

        // Hrid 579 takes 4 bytes in these tests, so a 2-byte value is flagged as soon as the
        // resource is constructed.
        val wrongSize = Resource(HridRepo.getResourceDefinitionByHrid(579)!!, bytes(1, 2))
        assertEquals(ResourceEncodingError.INCORRECT_RESOURCE_VALUE_BYTE_SIZE, wrongSize.encodingError)
    }

    @Test
    fun stringAndBlobResourcesAreParsedReadAndSet() {
        // This parse runs after setUp loaded the shipped dictionary, and the checks below use only
        // hrids 800 and 801.
        HridRepo.parse(("<hidamo><resources>" +
            "<resource name=\"pump_name\" hrid=\"800\" type=\"string\"><properties unit=\"none\"/><value_type>string</value_type></resource>" +
            "<resource name=\"pump_data\" hrid=\"801\" type=\"blob\"><properties unit=\"none\"/><value_type>blob</value_type></resource>" +
            "</resources></hidamo>").byteInputStream())
        val name = Resource(HridRepo.getResourceDefinitionByHrid(800)!!, "Pump-A".toByteArray())
        assertEquals("Pump-A", name.valueToString())
        assertArrayEquals(bytes(1, 2, 3), Resource(HridRepo.getResourceDefinitionByHrid(801)!!, bytes(1, 2, 3)).rawValue)

        // hrid 800 and 801, each with a LEB128 length
        val block = bytes(0x20, 0x03, 0x06) + "Pump-A".toByteArray() + bytes(0x21, 0x03, 0x03, 1, 2, 3)
        // 0x20, 0x03 is hrid 0x0320 = 800, with length 6 for the six ASCII bytes. Then 0x21, 0x03
        // is 0x0321 = 801, with length 3.
        val parsed = HiDaMoStandardBinaryEncoding.parseDataBlock(block, 2, false).map { it as Resource }
        assertTrue(parsed.all { it.isValid })
        assertEquals("Pump-A", parsed[0].valueToString())
        assertArrayEquals(bytes(1, 2, 3), parsed[1].rawValue)

        // Setting a string resource replaces its bytes with the new text and keeps it valid.
        name.setStringValue("Pump-B")
        assertTrue(name.isValid)
        assertEquals("Pump-B", name.valueToString())
    }
}
