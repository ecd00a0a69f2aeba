/*
 * Builds a channel from a requested channel class or subclass.
 */
package com.landalia.connectivity.corescan.communication

interface ChannelFactoryContract<ChannelT: ChannelContract<*, *, *>> {
    fun createChannel(type: Class<out ChannelT>): ChannelT
}
