/*
 * A channel abstraction: connect and disconnect, send requests asynchronously with replies
 * delivered through a ResponseCallback, and register ChannelCallback listeners.
 */
package com.landalia.connectivity.corescan.communication

interface ChannelContract<RequestT: RequestContract, ResponseT, ChannelErrorT> {
    fun connect()
    fun disconnect()
    fun send(request: RequestT, responseCallback: ResponseCallback<ResponseT>)
    fun addCallback(callback: ChannelCallback<ChannelErrorT>)
    fun removeCallback(callback: ChannelCallback<ChannelErrorT>)
}
