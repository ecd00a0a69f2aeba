package com.landalia.connectivity.hiltiscan.model.nfc.communication

import com.landalia.connectivity.corescan.communication.ResponseContract

/**
 * Represents a response for the simple commands, like:
 * * [NfcIso15693Request]
 */
internal class NxpSimpleCmdResponse(
    override val error: Boolean? = null,
    override val response: Boolean? = null
) : ResponseContract<Boolean?, Boolean?> {
    /**
     * Only an explicit true counts as success. A null response is not a success.
     */
    fun isSuccess() = response == true

    /**
     * Only an explicit true counts as failure. Both checks can be false when neither field is set.
     */
    fun isFailed() = error == true
}
