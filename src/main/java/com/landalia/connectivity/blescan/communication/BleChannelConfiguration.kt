/*
 * Holds the values BleChannel reads: the MTU to request (default 256), bytes reserved per chunk
 * (default 0), and autoConnect.
 */
package com.landalia.connectivity.blescan.communication

import com.landalia.connectivity.core.configs.Configuration

class BleChannelConfiguration(val otdLength: Int = DEFAULT_OTD_LENGTH,
                                       val serviceBytesCount: Int = 0,
                              val autoConnect: Boolean = false) : Configuration {
    companion object {
        const val DEFAULT_OTD_LENGTH = 256
    }
}
