package com.landalia.connectivity.hiltiscan.communication.hdcp_ble

import com.landalia.connectivity.blescan.communication.BleChannel
import com.landalia.connectivity.blescan.communication.BleChannelConfiguration
import com.landalia.connectivity.blescan.communication.BleChannelError
import com.landalia.connectivity.blescan.communication.extension.sendRequest
import com.landalia.connectivity.blescan.communication.model.BleReadWriteResponse
import com.landalia.connectivity.blescan.communication.model.BleRequestContract
import com.landalia.connectivity.blescan.communication.model.BleResponse
import com.landalia.connectivity.blescan.communication.model.BleResponseError
import com.landalia.connectivity.blescan.communication.model.BleSubscribeResponse
import com.landalia.connectivity.blescan.communication.model.BleSuccessResponse
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import com.landalia.connectivity.corescan.communication.ChannelCallback
import com.landalia.connectivity.corescan.communication.ChannelContract
import com.landalia.connectivity.corescan.communication.CoroutineScopeProviderContract
import com.landalia.connectivity.corescan.communication.ResponseCallback
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseFactory
import com.landalia.connectivity.hiltiscan.communication.hdcp.utils.CrcException
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpBleSubscribeRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpBleWriteRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model.HdcpCommunicationError
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * This class implements the [ChannelContract] to transfer HDCP data via BLE channel.
 *
 * @param bleChannel an implementation of [BleChannel] used as underlying BLE transport layer
 * @param scopeProvider provider of the coroutine scope
 */
class HdcpBleChannel internal constructor(
    private val bleChannel: BleChannel,
    private val scopeProvider: CoroutineScopeProviderContract
) : ChannelContract<HdcpBleWriteRequest, HdcpBleChannelResponse, BleChannelError> {
    companion object {
        const val TAG = "HdcpBleChannel"

        /**
         * MTU size requested from the BLE channel
         */
        private const val MAX_MTU_SIZE_TO_REQUEST = 517

        /**
         * Number of bytes used by the BLE service to transfer data
         */
        private const val NUMBER_OF_SERVICE_BYTES_IN_MTU = 3
    }

    private val scope get() = scopeProvider.coroutineScope

    // collector bufferring HDCP telegramm parts until a valid HDCP telegramm is created
    private val telegramCollector = HdcpTelegramCollector()

    // reference to the handled request sent to the device
    private lateinit var request: HdcpBleWriteRequest

    // callback used to inform about the HDCP telegramm communication result
    private var responseCallback: ResponseCallback<HdcpBleChannelResponse>? = null

    // only used to subscribe the read characteristic
    private val subscribeRequest = HdcpBleSubscribeRequest()

    // internal job handling send data
    internal var currentSendJob: Job? = null

    // job collecting the read characteristic data
    private var readCollectorJob: Job? = null

    // channel used to receive the read characteristic data
    internal val readResponseChannel = Channel<BleResponse>()

    private val readResponseCallback = object : ResponseCallback<BleResponse> {
        override fun onResponse(response: BleResponse) {
            // puts the read response into the channel collected by subscribeOnReadCallbackFlow
            runBlocking {
                readResponseChannel.send(response)
            }
        }
    }

    private val callbackSet = mutableSetOf<ChannelCallback<BleChannelError>>()

    private val channelCallbackInterceptor = object : ChannelCallback<BleChannelError> {
        // Clients are not told they are connected yet; they hear onConnected only after the
        // subscription to the read characteristic is confirmed in handleReadSuccessResponse.
        override fun onConnected() {
            // subscribe the read characteristic of the HDCP BLE service
            subscribeOnHdcpReadCharacteristic()
        }

        override fun onDisconnected() {
            callbackSet.forEach(ChannelCallback<BleChannelError>::onDisconnected)
        }

        override fun onError(error: BleChannelError) {
            callbackSet.forEach { it.onError(error) }
            // Every error ends the link; the callbacks are told first so they see the error before
            // any disconnect notice.
            disconnect()
        }
    }

    // handle read response by collecting the readResponseChannel in a flow
    // a running send operation is awaited before the response is handled
    private fun subscribeOnReadCallbackFlow() {
        if (readCollectorJob?.isActive == true) return
        readCollectorJob = scope.launch {
            readResponseChannel
                .receiveAsFlow()
                .collect { response ->
                    currentSendJob?.join()

                    response.error?.also { error ->
                        Logger.log(Category.ERROR, TAG, "HDCP read on update response error : $error")
                        handleReadErrorResponse(error)
                    } ?: run {
                        // Every response that has no error is expected to carry a success payload;
                        // if it doesn't, requireNotNull throws inside the collector coroutine.
                        val successResponse = requireNotNull(response.response)
                        Logger.log(Category.INFO, TAG, "HDCP read on update success response")
                        handleReadSuccessResponse(successResponse)
                    }
                }
        }
    }

    init {
        // configure the BLE channel (mtu size)
        bleChannel.setConfiguration(
            cfg = BleChannelConfiguration(
                otdLength = MAX_MTU_SIZE_TO_REQUEST,
                serviceBytesCount = NUMBER_OF_SERVICE_BYTES_IN_MTU
            )
        )

        bleChannel.addCallback(channelCallbackInterceptor)
        // Runs once a full telegram has been assembled; it reads the request stored by the latest
        // send(), so it must not fire before send() has been called once.
        telegramCollector.onTelegramCollected = {
            // create HDCP response on collected telegramm
            val hdcpResponse =
                HdcpResponseFactory.create(
                    hdcpRequest = request.hdcpRequest,
                    hdcpTelegramResponse = it
                )

            // when request response available, notify the callback about the successful response
            Logger.log(Category.INFO, TAG, "HDCP telegramm collected response")
            responseCallback?.onResponse(HdcpBleChannelResponse(response = hdcpResponse))
        }

        subscribeOnReadCallbackFlow()
    }

    override fun connect() {
        // connect() starts the collector again only if none is running, so a single collector
        // handles the responses in order.
        subscribeOnReadCallbackFlow()
        bleChannel.connect()
    }

    override fun disconnect() {
        bleChannel.disconnect()
    }

    override fun addCallback(callback: ChannelCallback<BleChannelError>) {
        callbackSet.add(callback)
    }

    override fun removeCallback(callback: ChannelCallback<BleChannelError>) {
        callbackSet.remove(callback)
    }

    override fun send(
        request: HdcpBleWriteRequest,
        responseCallback: ResponseCallback<HdcpBleChannelResponse>
    ) {
        Logger.log(Category.INFO, TAG, "send ${Thread.currentThread().name}")

        // The callback, the request and the collector state are overwritten with each call. Only
        // one request may be outstanding, and an earlier reply that arrives later is reported to
        // the new callback.
        this.responseCallback = responseCallback
        this.request = request
        // Leftover fragments from an earlier telegram are dropped so they can't be joined to the
        // first part of this reply.
        telegramCollector.resetCollecting()

        currentSendJob = scope.launch {
            Logger.log(Category.DEBUG, TAG, "send request ${Thread.currentThread().name}")

            // send the request and process the response
            val response = bleChannel.sendRequest(this@HdcpBleChannel.request.bleRequest as BleRequestContract)

            Logger.log(Category.DEBUG, TAG, "response received in ${Thread.currentThread().name}")

            // Only a failed write is reported here; a successful write gets its answer later
            // through the read characteristic.
            response.error?.also { notifyCommunicationError(HdcpCommunicationError.SEND_DATA_ERROR) }
        }
    }

    private fun subscribeOnHdcpReadCharacteristic() {
        scope.launch {
            bleChannel.send(
                request = subscribeRequest.bleRequest as BleRequestContract,
                responseCallback = readResponseCallback
            )
        }
    }

    internal fun handleReadErrorResponse(error: BleResponseError) {
        Logger.log(Category.ERROR, TAG, error.name)

        when (error) {
            BleResponseError.NOTIFY_ERROR -> {
                // Without notifications no reply can arrive, so a failed subscription is treated
                // as a connection error and leads to a disconnect.
                channelCallbackInterceptor.onError(BleChannelError.CONNECTION_INTERNAL_ERROR)
            }
            else -> {
                // do nothing
            }
        }
    }

    internal fun handleReadSuccessResponse(response: BleSuccessResponse) {
        when (response) {
            is BleSubscribeResponse -> {
                Logger.log(Category.INFO, TAG, "successfully subscribed to RX characteristic update")
                callbackSet.forEach(ChannelCallback<BleChannelError>::onConnected)
            }
            is BleReadWriteResponse -> {
                Logger.log(Category.DEBUG, TAG, "tool response")
                val response = response.byteBuffer

                // process read data stored in the byte buffer
                when {
                    // A null buffer means the read failed, while an empty buffer means the device
                    // sent nothing; the two are reported as different errors.
                    response == null -> notifyCommunicationError(HdcpCommunicationError.RECEIVE_DATA_ERROR)
                    response.isEmpty() -> notifyCommunicationError(HdcpCommunicationError.NO_DATA)
                    else -> processReadResponse(response)
                }
            }
        }
    }

    private fun notifyCommunicationError(error: HdcpCommunicationError) {
        responseCallback?.onResponse(HdcpBleChannelResponse(error = error))
    }

    private fun processReadResponse(data: ByteArray) {
        try {
            // notify collector to process read data and collect HDCP telegramm
            telegramCollector.emit(data)
        } catch (e: CrcException) {
            notifyCommunicationError(HdcpCommunicationError.RECEIVE_CHECKSUM_ERROR)
        } catch (e: Exception) {
            Logger.log(
                Category.ERROR,
                TAG,
                "EXCEPTION: ${e.message ?: "unknown error during telegram collection"}"
            )
            notifyCommunicationError(HdcpCommunicationError.BAD_DATA)
        }
    }
}
