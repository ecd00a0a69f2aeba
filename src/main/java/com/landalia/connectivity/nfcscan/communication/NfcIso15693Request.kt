/*
 * The request bytes are the manufacturer code, then cmd, then payload: 0x07, [0x20], [0x01] gives
 * [0x07, 0x20, 0x01].
 */
package com.landalia.connectivity.nfcscan.communication

public open class NfcIso15693Request constructor(
    manufacturerCode: Byte,
    cmd: ByteArray,
    payload: ByteArray
) : NfcRequestContract {

    override val byteBuffer: ByteArray = byteArrayOf(manufacturerCode).plus(cmd).plus(payload)
}
