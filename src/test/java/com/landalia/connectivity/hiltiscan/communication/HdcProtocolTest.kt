/*
 * Checks the HDCP wire format end to end. CrcCalculator is pinned with fixed vectors, and an
 * InitListHridRequest telegram is compared with a hand-built frame. HdcProtocol.createTelegram
 * must parse those bytes back, or throw on bad checksums and short input. HdcpTelegramCollector
 * must rebuild the same frame from chunks and call onTelegramCollected once it is complete; after
 * a failed emit it needs resetCollecting.
 */
package com.landalia.connectivity.hiltiscan.communication

import com.landalia.connectivity.hiltiscan.communication.hdcp.HdcProtocol
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpBlockListTelegram
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpTelegram
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.InitListHridRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp.utils.CrcCalculator
import com.landalia.connectivity.hiltiscan.communication.hdcp.utils.CrcException
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.HdcpTelegramCollector
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpTelegramContract
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class HdcProtocolTest {

    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    // InitList of list 7 with hrids 0x0102 and 0x0304: 6-byte head, 6-byte block, 2-byte CRC16
    private val blockTelegram = InitListHridRequest(7, listOf(0x0102, 0x0304)).hdcpTelegram

    @Test
    fun crc8IsXorOfBytesAndCrc16IsCcittFalseLowByteFirst() {
        // XOR of all bytes: 0x01 ^ 0x02 ^ 0x04 ^ 0x08 = 0x0F, and a null array gives 0.
        assertEquals(0x0F.toByte(), CrcCalculator.crc8(bytes(0x01, 0x02, 0x04, 0x08)))
        assertEquals(0.toByte(), CrcCalculator.crc8(null))
        // The CRC of "123456789" is 0x29B1, so low byte first it reads 0xB1, 0x29; an empty input
        // leaves the start value 0xFFFF untouched.
        assertArrayEquals(bytes(0xB1, 0x29), CrcCalculator.crc16("123456789".toByteArray()))
        assertArrayEquals(bytes(0xFF, 0xFF), CrcCalculator.crc16(byteArrayOf()))
    }

    @Test
    fun requestTelegramLayout() {
        // The head is control 0xBE, 0x03, list id 7, block length 6 low byte first, then the XOR
        // of those five bytes. The block is 0x02, 0x00 followed by each hrid low byte first
        // (0x0102 as 0x02, 0x01), closed by the CRC16 of the block bytes.
        assertArrayEquals(
            bytes(0xBE, 0x03, 0x07, 0x06, 0x00, 0xBE xor 0x03 xor 0x07 xor 0x06,
                0x02, 0x00, 0x02, 0x01, 0x04, 0x03) + CrcCalculator.crc16(bytes(0x02, 0x00, 0x02, 0x01, 0x04, 0x03)),
            blockTelegram.asBytes()
        )
    }

    @Test
    fun createTelegramParsesHeadAndBlockAndChecksBothCrcs() {
        val head = HdcpTelegram(0xBE.toByte(), bytes(0x08, 0x07), bytes(0, 0))
        assertEquals(head, HdcProtocol.createTelegram(head.asBytes()))
        val parsed = HdcProtocol.createTelegram(blockTelegram.asBytes())
        assertTrue(parsed is HdcpBlockListTelegram)
        assertEquals(blockTelegram, parsed)

        // Index 5 is the head's XOR byte, so bumping it must fail the CRC8 check; index 7 lies
        // inside the block, so there only the CRC16 fails.
        val badCrc8 = head.asBytes().also { it[5] = (it[5] + 1).toByte() }
        assertThrows(CrcException::class.java) { HdcProtocol.createTelegram(badCrc8) }
        val badCrc16 = blockTelegram.asBytes().also { it[7] = (it[7] + 1).toByte() }
        assertThrows(CrcException::class.java) { HdcProtocol.createTelegram(badCrc16) }
        // Five bytes cannot hold the six-byte head and are refused with IllegalArgumentException
        // rather than CrcException.
        assertThrows(IllegalArgumentException::class.java) { HdcProtocol.createTelegram(bytes(0xBE, 0, 0, 0, 0)) }
    }

    @Test
    fun collectorJoinsChunksOfOneTelegram() {
        val collector = HdcpTelegramCollector()
        val collected = mutableListOf<HdcpTelegramContract>()
        collector.onTelegramCollected = { collected += it }
        val wire = blockTelegram.asBytes()

        // The frame is 14 bytes; after 8 + 3 the block and CRC are still incomplete, so nothing is
        // reported until the last 3 arrive.
        collector.emit(wire.copyOfRange(0, 8))
        collector.emit(wire.copyOfRange(8, 11))
        assertTrue(collected.isEmpty())
        collector.emit(wire.copyOfRange(11, wire.size))
        assertEquals(listOf<HdcpTelegramContract>(blockTelegram), collected)

        // a six-byte head alone is a whole telegram
        val head = HdcpTelegram(0xBE.toByte(), bytes(0x03, 0x07), bytes(0, 0))
        collector.emit(head.asBytes())
        assertEquals(head, collected.last())
    }

    @Test
    fun collectorRejectsOvershootAndCorruptBlock() {
        val collector = HdcpTelegramCollector()
        var collected: HdcpTelegramContract? = null
        collector.onTelegramCollected = { collected = it }
        val wire = blockTelegram.asBytes()

        collector.emit(wire.copyOfRange(0, 8))
        // Eight bytes are already held, so 14 more overshoot the 14-byte frame; resetCollecting
        // drops that partial frame so the next emit starts a new telegram.
        assertThrows(IllegalArgumentException::class.java) { collector.emit(wire) }
        collector.resetCollecting()

        // Changing the last byte breaks the CRC16, so emit throws and the callback is not called.
        val corrupt = wire.copyOf().also { it[wire.size - 1] = (it[wire.size - 1] + 1).toByte() }
        assertThrows(CrcException::class.java) { collector.emit(corrupt) }
        assertNull(collected)
    }
}
