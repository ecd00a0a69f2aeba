/*
 * Creates a channel of a given class whose request and response types are out-projected.
 */
package com.landalia.connectivity.corescan.communication

interface CommunicableContract<ChannelT: ChannelContract<out RequestT, out ResponseT, ChannelErrorT>, RequestT : RequestContract, ResponseT, ChannelErrorT> {
    fun createChannel(type: Class<out ChannelT>): ChannelT
}
