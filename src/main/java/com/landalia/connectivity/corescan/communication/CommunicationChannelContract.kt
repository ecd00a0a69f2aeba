package com.landalia.connectivity.corescan.communication

interface CommunicationChannelContract<
        ChannelT : ChannelContract<RequestT, ResponseT, ChannelErrorT>,
        RequestT : RequestContract,
        ResponseT : ResponseContract<SuccessResponseT, ResponseErrorT>,
        SuccessResponseT,
        ResponseErrorT, ChannelErrorT> {

    /**
     * Opens a communication channel
     * @param timeout maximum amount of time for establishing connection
     * @param timeoutCallback callback, which is called on connection timeout
     */
    fun connect(timeout: Int, timeoutCallback: TimeoutCallback)

    /**
     * Closes communication channel.
     */
    fun disconnect()

    /**
     * Adds generic channel callback.
     */
    fun addChannelCallback(callback: ChannelCallback<ChannelErrorT>)

    /**
     * Removes generic channel callback.
     */
    fun removeChannelCallback(callback: ChannelCallback<ChannelErrorT>)

    /**
     * Sends a request to a device.
     * @param timeout maximum amount of time for waiting for a response
     * @param command [RequestContract] specific to the standard to be sent
     * @param timeoutCallback to handle timeout event
     * @param responseCallback callback invoked when response arrives
     */
    fun send(timeout: Int, command: RequestT, timeoutCallback: TimeoutCallback, responseCallback: ResponseCallback<ResponseT>)

}
