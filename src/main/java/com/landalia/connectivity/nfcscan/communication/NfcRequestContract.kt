/*
 * NFC request that carries the exact bytes to send to the tag.
 */
package com.landalia.connectivity.nfcscan.communication

import com.landalia.connectivity.corescan.communication.RequestContract

public interface NfcRequestContract : RequestContract {

    val byteBuffer: ByteArray
}
