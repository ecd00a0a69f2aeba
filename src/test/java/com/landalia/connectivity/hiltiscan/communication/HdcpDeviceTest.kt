package com.landalia.connectivity.hiltiscan.communication

import android.os.Looper
import com.landalia.connectivity.blescan.BleHost
import com.landalia.connectivity.blescan.communication.BleChannelError
import com.landalia.connectivity.blescan.model.BleDeviceContract
import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.corescan.communication.DeviceConnectionListener
import com.landalia.connectivity.corescan.communication.DeviceConnectionRequestStatus
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.parsing.storage.HridRepo
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.DataError
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.ListIdAlreadyInitialized
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.ListIdNotInitialized
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpChannelResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.*
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.*
import com.landalia.connectivity.hiltiscan.model.ble.DemoMode
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleDeviceScannerFactory
import com.landalia.connectivity.hiltiscan.model.ble.LandaliaBleDxDevice
import com.landalia.connectivity.hiltiscan.model.ble.communication.HdcpCommunicableLandaliaBleDevice
import com.landalia.connectivity.sharedtest.HridDictionaryProvider
import com.landalia.connectivity.stubs.hdcp.HdcpToolStandIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigInteger

@RunWith(RobolectricTestRunner::class)
class HdcpDeviceTest {

    private val hrids = listOf(20, 21, 22, 23, 579, 593)
    private lateinit var tool: HdcpToolStandIn
    private lateinit var device: HdcpCommunicableLandaliaBleDevice
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        BleHost.ready()
        HridRepo.parse(HridDictionaryProvider.getInputStream())
        val bt = BleHost.device("00:11:22:33:44:55")
        // Raw values are keyed by hrid. The activity log has 30 entries one hour apart starting at
        // 1_700_000_000, each with its index as the second value, which the activity-log test
        // reads back as fastenings.
        tool = HdcpToolStandIn(bt, mutableMapOf(20 to bytes(0x56, 0x34, 0x12), 21 to bytes(1, 0, 0, 0), 22 to bytes(7, 0, 0),
            23 to bytes(0x21), 579 to bytes(0, 0x10, 0x20, 0x30), 593 to bytes(13)),
            activityLog = (0 until 30).map { 1_700_000_000L + 3600L * it to it.toLong() })
        // a DX advertisement (36 bytes of manufacturer data, FFE 0x20931B) as the scanner would hand it to the parser
        val data = ByteArray(36).also { it[1] = 0x12; it[4] = 0x2A; it[8] = 0x1B; it[9] = 0x93.toByte(); it[10] = 0x20 }
        // The flags structure 2, 1, 6 comes first. The manufacturer structure's length byte covers
        // type 0xFF, the company id 0x2A, 0x01 (0x012A low byte first, as passed to BlePeripheral)
        // and the 36 data bytes: 3 + 36 = 39.
        val advertisement = byteArrayOf(2, 1, 6, (3 + data.size).toByte(), 0xFF.toByte(), 0x2A, 0x01) + data
        // If createParser returns null or parse yields another type, the !! or the cast fails the
        // setup at once.
        device = LandaliaBleDeviceScannerFactory(BleHost.app).createParser(LandaliaBleDxDevice::class.java)!!
            .parse(BlePeripheral(bt, advertisement, emptyList(), -40, 0x012A, 0)) as LandaliaBleDxDevice
        device.addConnectionListener(object : DeviceConnectionListener<BleDeviceContract, BleChannelError> {
            override fun onConnected(device: BleDeviceContract) { events += "connected" }
            override fun onDisconnected(device: BleDeviceContract) { events += "disconnected" }
            override fun onConnectionFailed(error: BleChannelError) { events += "failed $error" }
        })
        // connect only reports that the request was accepted; the connection itself is confirmed
        // by the listener, hence the wait for "connected".
        assertEquals(DeviceConnectionRequestStatus.SUCCESS, device.connect(10))
        await { events.takeIf { "connected" in it } }
    }

    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    /**
     * Polls get until it yields non-null or ms pass, idling the main looper on each turn so that
     * callbacks posted there run.
     */
    private fun <T> await(ms: Long = 15_000, get: () -> T?): T {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(2)
        }
        throw AssertionError("nothing arrived")
    }

    private fun callback(into: MutableList<HdcpChannelResponse>) = object : ResponseCallback<HdcpChannelResponse> {
        override fun onResponse(response: HdcpChannelResponse) { into += response }
    }

    /**
     * Sends one request and blocks on the first answer; timeout is passed to device.send as is,
     * while await's 15 s limit is the test's own bound.
     */
    private fun send(request: AbstractHdcpChannelRequest, timeout: Int = 2): HdcpChannelResponse {
        val answers = mutableListOf<HdcpChannelResponse>()
        device.send(request, timeout, callback(answers))
        return await { answers.firstOrNull() }
    }

    private fun resources(vararg hrid: Int) = hrid.map { Resource(HridRepo.getResourceDefinitionByHrid(it)!!, tool.values.getValue(it)) }

    @Test
    fun connectAndDisconnect() {
        assertEquals(listOf("connected"), events)
        assertEquals(DeviceConnectionRequestStatus.SUCCESS, device.disconnect())
        await { events.takeIf { "disconnected" in it } }
    }

    @Test
    fun readHridsCollectsEveryBlock() {
        val read = send(ReadHridsChannelRequest()).response as ReadHridsSuccessResponse
        assertEquals(hrids, read.definitions.map { it.hrid })
    }

    @Test
    fun initListAndItsErrorWhenTaken() {
        assertEquals(InitListSuccessResponse(3), send(InitListChannelRequest(3, hrids)).response)
        assertEquals(hrids, tool.lists[3])
        assertEquals(InitListErrorResponse(DataError(ListIdAlreadyInitialized(3))), send(InitListChannelRequest(3, hrids)).response)
    }

    @Test
    fun configureDataTransferEachSelector() {
        send(InitListChannelRequest(4, hrids))
        assertEquals(ConfigureDataTransferSuccessResponse(4), send(ConfigureDataTransferChannelRequest(4, RequestConfigureTransferSelector.Format(setOf(DataExchangeTypes.JSON)))).response)
        assertEquals(setOf(4), tool.jsonLists)
        assertEquals(ConfigureDataTransferSuccessResponse(4), send(ConfigureDataTransferChannelRequest(4, RequestConfigureTransferSelector.CloudMessageType(5, "hello"))).response)
        assertEquals(ConfigureDataTransferSuccessResponse(4), send(ConfigureDataTransferChannelRequest(4, RequestConfigureTransferSelector.LogParameters(2, 579, BigInteger.ONE, 8))).response)
    }

    @Test
    fun writeListInChunksThenReadItBack() {
        // 18 hrids whose raw values add up to 16 bytes per copy, 48 in all, which is more than
        // writeBufferSize 40, so the write must span telegrams.
        val list = hrids + hrids + hrids
        send(InitListChannelRequest(5, list))
        assertEquals(WriteListSuccessResponse(5), send(WriteListChannelRequest(5, resources(*list.toIntArray()), writeBufferSize = 40)).response)
        // Exactly two received telegrams carry 0x05 at index 1, so the 40-byte buffer split the
        // write in two.
        assertEquals(2, tool.received.count { it[1] == 0x05.toByte() })
        val read = send(ReadListChannelRequest(5, list)).response as ReadListSuccessResponse
        // Values are compared as byte lists in list order, so a repeated hrid must come back once
        // per occurrence.
        assertEquals(list.map { tool.values.getValue(it).toList() }, read.hridDataList.map { (it as Resource).rawValue!!.toList() })
    }

    @Test
    fun readListBinaryAndJson() {
        send(InitListChannelRequest(6, listOf(20, 23)))
        val binary = send(ReadListChannelRequest(6, listOf(20, 23))).response as ReadListSuccessResponse
        // Binary reads return each raw value unchanged, in the order the list was initialised.
        assertEquals(listOf(listOf<Byte>(0x56, 0x34, 0x12), listOf<Byte>(0x21)), binary.hridDataList.map { (it as Resource).rawValue!!.toList() })
        send(ConfigureDataTransferChannelRequest(6, RequestConfigureTransferSelector.Format(setOf(DataExchangeTypes.JSON))))
        // Once JSON is configured, the same list comes back as text. Hrid 20's bytes 0x56, 0x34,
        // 0x12 read low byte first are 0x123456 = 1193046, and 0x21 = 33.
        assertEquals(ReadListJsonSuccessResponse("{\"20\":1193046,\"23\":33}"),
            send(ReadListChannelRequest(6, listOf(20, 23), DataExchangeTypes.JSON)).response)
        // List 9 was never initialised, so the error arrives inside ReadListErrorResponse.
        assertEquals(ReadListErrorResponse(DataError(ListIdNotInitialized(9))), send(ReadListChannelRequest(9, listOf(20))).response)
    }

    @Test
    fun readLogs() {
        send(InitListChannelRequest(7, listOf(579, 593)))
        val logs = send(ReadLogsChannelRequest(7, listOf(579, 593))).response as ReadLogsSuccessResponse
        assertEquals(7, logs.listId)
        assertEquals(BigInteger.ONE, logs.lastLogEntryIndex)
        // One log entry is expected, holding resources for 579 and 593 in that order, with last
        // log index 1.
        assertEquals(listOf(listOf(579, 593)), logs.logDataList.map { entry -> entry.map { it.definition.hrid } })
    }

    @Test
    fun freeList() {
        send(InitListChannelRequest(8, hrids))
        assertEquals(FreeListSuccessResponse(8), send(FreeListChannelRequest(8)).response)
        assertEquals(emptySet<Int>(), tool.lists.keys)
    }

    @Test
    fun manageCapabilities() {
        // Each selector is answered with the matching ResponseCapabilitySelector;
        // MaxBlockSizeOfMaster(200) gets back an object without the value.
        fun capability(selector: RequestCapabilitySelector) =
            (send(ManageCapabilitiesChannelRequest(selector)).response as ManageCapabilitiesSuccessResponse).capabilityData
        assertEquals(ResponseCapabilitySelector.Version("01.02.03"), capability(RequestCapabilitySelector.Version))
        assertEquals(ResponseCapabilitySelector.Features(listOf(CapabilityFeatures.COMMAND_5_SUPPORTED, CapabilityFeatures.COMMAND_4_7_SUPPORTED)),
            capability(RequestCapabilitySelector.Features))
        assertEquals(ResponseCapabilitySelector.MaxNumberOfLists(16), capability(RequestCapabilitySelector.MaxNumberOfLists))
        assertEquals(ResponseCapabilitySelector.DataExchangeCapabilities(setOf(DataExchangeTypes.BINARY, DataExchangeTypes.JSON)),
            capability(RequestCapabilitySelector.DataExchangeCapabilities))
        assertEquals(ResponseCapabilitySelector.MaxBlockSizeOfMaster, capability(RequestCapabilitySelector.MaxBlockSizeOfMaster(200)))
    }

    @Test
    fun demoMode() {
        assertEquals(DemoModeResponse.DemoModeSuccessResponse(DemoMode.ACTIVATED), send(DemoModeChannelRequest(DemoMode.ACTIVATED)).response)
        assertEquals(DemoModeResponse.DemoModeSuccessResponse(DemoMode.ACTIVATED), send(DemoModeChannelRequest(DemoMode.CHECK)).response)
        assertEquals(DemoModeResponse.DemoModeSuccessResponse(DemoMode.DEACTIVATED), send(DemoModeChannelRequest(DemoMode.DEACTIVATED)).response)
    }

    @Test
    fun activityLogInBatchesAndSingleEntryFallback() {
        val batched = send(ActivityLogChannelRequest(ActivityLogRequestType.DAILY, 0, 16)).response as ActivityLogResponse.ActivityLogSuccessResponse
        assertEquals((0L until 16L).toList(), batched.logs.map { it.fastenings })
        // 14 + 14 would cross the tool's 16-entry page: it refuses, the operation restarts one entry at a time
        val single = send(ActivityLogChannelRequest(ActivityLogRequestType.DAILY, 0, 30)).response as ActivityLogResponse.ActivityLogSuccessResponse
        assertEquals((0L until 30L).toList(), single.logs.map { it.fastenings })
    }

    @Test
    fun oneRequestAtATime() {
        val first = mutableListOf<HdcpChannelResponse>()
        val second = mutableListOf<HdcpChannelResponse>()
        device.send(ReadHridsChannelRequest(), 2, callback(first))
        // This request is sent while ReadHrids is still open. It is answered with
        // PREVIOUS_COMMAND_STILL_IN_PROGRESS, and the first request still completes.
        device.send(FreeListChannelRequest(1), 2, callback(second))
        assertEquals(HdcpChannelResponse(HdcpCommunicationError.PREVIOUS_COMMAND_STILL_IN_PROGRESS), await { second.firstOrNull() })
        assertEquals(hrids, (await { first.firstOrNull() }.response as ReadHridsSuccessResponse).definitions.map { it.hrid })
    }

    @Test
    fun timeoutThenNextRequestRuns() {
        tool.answering = false
        assertEquals(HdcpChannelResponse(HdcpCommunicationError.TIMEOUT), send(FreeListChannelRequest(1), timeout = 1))
        tool.answering = true
        assertEquals(InitListSuccessResponse(1), send(InitListChannelRequest(1, hrids)).response)
    }

    @Test
    fun checksumErrorOnAnswer() {
        tool.corruptNext = true
        assertEquals(HdcpChannelResponse(HdcpCommunicationError.RECEIVE_CHECKSUM_ERROR), send(InitListChannelRequest(2, hrids)))
    }
}
