/*
 * Checks that the shipped hrid dictionary loads and answers the lookups these tests use. Malformed
 * XML or an unknown nested hrid must raise and leave HridRepo empty. loadShippedDictionary is also
 * the setup for the other Robolectric tests.
 */
package com.landalia.connectivity.encoding

import com.landalia.connectivity.encoding.model.resource.definition.ResourceType
import com.landalia.connectivity.encoding.parsing.storage.HridRepo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.xmlpull.v1.XmlPullParserException

/** Loads the dictionary shipped in the app's assets into HridRepo. */
fun loadShippedDictionary() {
    // use closes the asset stream whether HridRepo.parse returns or throws.
    RuntimeEnvironment.getApplication().assets.open("HRID_Dictionary_v1.00.35.xml").use { HridRepo.parse(it) }
}

@RunWith(RobolectricTestRunner::class)
class HridDictionaryTest {

    @Before
    fun setUp() = loadShippedDictionary()

    @Test
    fun shippedDictionaryHoldsWhatTheAppLooksUp() {
        // When the resource lookup finds nothing, the group lookup is tried, and hrid 10 is found
        // there.
        val names = listOf(9, 10, 20, 21, 22, 23, 579, 593).map { hrid ->
            (HridRepo.getResourceDefinitionByHrid(hrid) ?: HridRepo.getGroupResourceDefinitionByHrid(hrid))!!.name
        }
        assertEquals(listOf("ble_tag_storage_mode", "ble_tool_activity_tracking_time", "device_info_const_vfe",
            "device_info_const_serial_number", "device_info_const_ffe", "device_info_const_tool_id_version_info",
            "runtime_monitoring_time_unix", "runtime_utc_time_offset"), names)
        assertEquals(listOf(579, 593), HridRepo.getGroupResourceDefinitionByHrid(10)!!.nestedHrids)
        assertEquals(ResourceType.UTC_TIME_OFFSET, HridRepo.getResourceDefinitionByHrid(593)!!.type)
        assertEquals("GMT+00:00", HridRepo.getEnumerationByResourceType(ResourceType.UTC_TIME_OFFSET)!!.get(15))
        // Hrid 99 is unknown and dropped, leaving definitions only for 10 and 579.
        assertEquals(2, HridRepo.getAvailableDefinitionsForHrids(listOf(10, 99, 579)).size)
    }

    @Test
    fun malformedFileRaisesAndLeavesRepoEmpty() {
        // The text stops inside an attribute, so the pull parser fails before the document ends.
        val broken = "<hidamo><resources>" + resource(1) + "<resource name=\"b\" hrid="
        assertFailsWith<XmlPullParserException>(broken)
        // setUp had already loaded the shipped dictionary, so a failed parse also discards the
        // earlier content, not only the partial new content.
        assertTrue(HridRepo.isEmpty())
    }

    @Test
    fun groupWithUnknownNestedHridRaisesAndLeavesRepoEmpty() {
        // Nested hrid 1 is defined but 7 is not, and the message must name 7.
        val xml = "<hidamo><resources>" + resource(1) +
            "<group name=\"g\" hrid=\"2\"><nested_hrids><nested_hrid>1</nested_hrid>" +
            "<nested_hrid>7</nested_hrid></nested_hrids></group></resources></hidamo>"
        val e = assertFailsWith<HridRepo.HridRepoException>(xml)
        assertTrue(e.message!!.contains("7"))
        assertTrue(HridRepo.isEmpty())
    }

    private fun resource(hrid: Int) = "<resource name=\"r$hrid\" hrid=\"$hrid\" type=\"integer\">" +
        "<properties min=\"0\" max=\"9\" unit=\"none\"/><value_type>byte</value_type></resource>"

    /**
     * reified T lets the catch test the runtime class, and any other exception is rethrown
     * unchanged.
     */
    private inline fun <reified T : Exception> assertFailsWith(xml: String): T {
        try {
            HridRepo.parse(xml.byteInputStream())
        } catch (e: Exception) {
            if (e is T) return e
            throw e
        }
        fail("no ${T::class.java.simpleName}")
        // fail is seen as returning Unit, so this throw lets the function type-check with return
        // type T.
        throw AssertionError()
    }
}
