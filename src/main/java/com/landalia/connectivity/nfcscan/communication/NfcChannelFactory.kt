/*
 * Builds channels for a single Android Tag and hands each one the same availability check.
 */
package com.landalia.connectivity.nfcscan.communication

import android.nfc.Tag

import com.landalia.connectivity.core.utils.NfcAvailabilityUtilContract
import com.landalia.connectivity.corescan.communication.ChannelFactoryContract

public class NfcChannelFactory(
    private val tag: Tag,
    private val availabilityUtil: NfcAvailabilityUtilContract,
) : ChannelFactoryContract<NfcChannelContract<out NfcRequestContract>> {

    override fun createChannel(
        type: Class<out NfcChannelContract<out NfcRequestContract>>
    ): NfcIso15693Channel {
        // Matching is on the exact class, so only NfcIso15693Channel::class.java succeeds, and any
        // other requested type throws IllegalArgumentException.
        return when (type) {
            NfcIso15693Channel::class.java -> {
                NfcIso15693Channel(tag = tag, availabilityUtil = availabilityUtil)
            }

            else -> throw IllegalArgumentException("Channel is not supported")
        }
    }
}
