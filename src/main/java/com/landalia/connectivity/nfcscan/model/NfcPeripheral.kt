package com.landalia.connectivity.nfcscan.model

import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.Tag
import android.nfc.tech.Ndef
import com.landalia.connectivity.core.utils.NfcAvailabilityUtilContract
import com.landalia.connectivity.corescan.communication.CommunicableContract
import com.landalia.connectivity.corescan.peripheral.PeripheralContract
import com.landalia.connectivity.nfcscan.NfcScanLogInfo
import com.landalia.connectivity.nfcscan.communication.NfcChannelContract
import com.landalia.connectivity.nfcscan.communication.NfcChannelError
import com.landalia.connectivity.nfcscan.communication.NfcChannelFactory
import com.landalia.connectivity.nfcscan.communication.NfcIso15693Channel
import com.landalia.connectivity.nfcscan.communication.NfcRequestContract

/**
 * NFC peripheral. It's creating instance of Communication Channel (see [NfcChannelContract]).
 */
class NfcPeripheral internal constructor(
    @Transient val tag: Tag,
    @Transient private val ndef: Ndef,
    @Transient private val availabilityUtil: NfcAvailabilityUtilContract,
    @Transient private val channelFactory: NfcChannelFactory = NfcChannelFactory(tag, availabilityUtil),
    override val discoveryTimestamp: Long,
) : PeripheralContract<NdefMessage, NfcPeripheralStatus>,
    CommunicableContract<NfcChannelContract<out NfcRequestContract>, NfcRequestContract, ByteArray, NfcChannelError> {

    /**
     * Copied once at construction from the tag, so later reads do not touch the tag again.
     */
    val id: ByteArray = tag.id
    val techList: Array<String> = tag.techList
    /**
     * The cached message is read once here, so rawData and toString keep the contents as they were
     * at discovery. For a tag with no NDEF data a message holding a single empty record is used.
     */
    private val ndefCachedMessage: NdefMessage = ndef.cachedNdefMessage
        ?: NdefMessage(NdefRecord(NdefRecord.TNF_EMPTY, null, null, null))

    override val rawData: NdefMessage
        get() = ndefCachedMessage

    /**
     * Always UNDEFINED, because peripheral status is not tracked for NFC.
     */
    override val status: NfcPeripheralStatus
        get() = NfcPeripheralStatus.UNDEFINED

    /**
     * Every channel is built by channelFactory, which is bound to this tag and the availability
     * utility.
     */
    override fun createChannel(type: Class<out NfcChannelContract<out NfcRequestContract>>): NfcIso15693Channel =
        channelFactory.createChannel(type)

    /**
     * Uses the message cached at construction, not the tag's current contents.
     */
    override fun toString(): String = NfcScanLogInfo.getNfcPeripheralString(ndefCachedMessage, id, techList)
}
