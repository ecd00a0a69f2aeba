/*
 * Listener a channel notifies on connect, disconnect and errors.
 */
package com.landalia.connectivity.corescan.communication

interface ChannelCallback<ChannelErrorT> {
    fun onConnected()
    fun onDisconnected()
    fun onError(error: ChannelErrorT);
}
