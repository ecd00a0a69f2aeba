/*
 * Channel that takes NFC requests, returns raw byte arrays and reports NfcChannelError.
 */
package com.landalia.connectivity.nfcscan.communication

import com.landalia.connectivity.corescan.communication.ChannelContract

public interface NfcChannelContract<NfcRequestT : NfcRequestContract> :
    ChannelContract<NfcRequestT, ByteArray, NfcChannelError>
