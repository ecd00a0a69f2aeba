/*
 * Checks how HdcpResponseFactory sorts a tool's answer into success or error by its control byte.
 * It also checks how HridErrorFactory turns that error into an HridError, including DataError,
 * whose application error is read from the address and data bytes.
 */
package com.landalia.connectivity.hiltiscan.communication

import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpErrorCodes
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpErrorResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseFactory
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpSuccessResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpTelegram
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.Busy
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.Crc8Error
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.DataError
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.EepromBlockLengthTooHigh
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.FreeListHridRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridError
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridErrorFactory
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.InvalidBlockIndexOrNoData
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.ListIdNotInitialized
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.NoDataPresent
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.UnknownControlCode
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.UnknownError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HridErrorMappingTest {

    private val request = FreeListHridRequest(7)

    /**
     * Builds the answer to FreeListHridRequest(7) with address and data split high byte first, so
     * 0x0807 becomes 0x08, 0x07.
     */
    private fun respond(control: Int, address: Int = 0x0807, data: Int = 0) = HdcpResponseFactory.create(
        request,
        HdcpTelegram(control.toByte(), byteArrayOf((address shr 8).toByte(), address.toByte()),
            byteArrayOf((data shr 8).toByte(), data.toByte()))
    )

    /**
     * The cast throws if the control byte was taken as success, so only error control bytes may be
     * passed here.
     */
    private fun hridError(control: Int, address: Int = 0x0807, data: Int = 0): HridError =
        HridErrorFactory.create(respond(control, address, data) as HdcpErrorResponse)

    @Test
    fun replyWithRequestControlByteIsSuccessOtherwiseError() {
        // 0xBE matches the request's control byte, so the answer counts as success.
        assertTrue(respond(0xBE) is HdcpSuccessResponse)
        val error = respond(0x89) as HdcpErrorResponse
        assertEquals(0x89.toByte(), error.error)
        assertEquals("BUSY", error.errorDescription)
        // a control byte outside 0x80..0x89 that differs from the request's is an error too
        assertTrue(respond(0x8B) is HdcpErrorResponse)
    }

    @Test
    fun errorControlBytesMapToHridErrors() {
        assertEquals(Crc8Error, hridError(0x81))
        assertEquals(UnknownControlCode, hridError(0x84))
        assertEquals(NoDataPresent, hridError(0x88))
        assertEquals(Busy, hridError(0x89))
        assertEquals(EepromBlockLengthTooHigh, hridError(0x8B))
        // A control byte without its own mapping, such as 0x8D, gives UnknownError. The loop below
        // masks each key with 0xFF so that the signed byte becomes the unsigned Int that respond
        // expects.
        assertEquals(UnknownError, hridError(0x8D))
        // every code the protocol names has its own HridError
        HdcpErrorCodes.errorMap.keys.forEach { assertNotEquals(UnknownError, hridError(it.toInt() and 0xFF)) }
    }

    /**
     * For 0x87, address 0x0807 gives list id 7 and data 0x0003 gives code 3, which maps to
     * ListIdNotInitialized. With address 0x0602 and data 0x010D the code byte is 0x0D, and the id
     * joins address[1] 0x02 and data[0] 0x01 into 0x0102.
     */
    @Test
    fun dataErrorCarriesTheApplicationError() {
        // address[1] is the component (list) id, data[1] the application code
        assertEquals(DataError(ListIdNotInitialized(7)), hridError(0x87, address = 0x0807, data = 0x0003))
        // the resource/block id is read from address[1] and data[0], low byte first
        assertEquals(DataError(InvalidBlockIndexOrNoData(0x0102)), hridError(0x87, address = 0x0602, data = 0x010D))
    }
}
